/*
 * Holds the purchase facts that PurchaseEvent turns into analytics parameters.
 */
package purchase

class PurchaseProduct(
    val sku: String,
    val isLifetime: Boolean,
    val hasTrial: Boolean,
    val orderId: String,
    val legalityState: LegalityState
)
