/*
 * Builds the analytics parameters for one purchase, computed once on first read; extra params are
 * applied last and overwrite built-in keys.
 */
package purchase

data class PurchaseEvent(
    private val product: PurchaseProduct,
    private val source: String,
    private val extraParams: Map<String, String>?
) {
    val params: Map<String, String> by lazy {
        mutableMapOf(
            "current_product_id" to product.sku,
            "lifetime" to product.isLifetime.asFlagString,
            "trial" to product.hasTrial.asFlagString,
            "order_id" to product.orderId,
            "source" to source
        ).putAllIfNotNull(extraParams)
    }
}
