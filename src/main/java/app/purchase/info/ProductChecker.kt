/*
 * Builds a PurchaseProduct from channel arguments by reading sku, isLifetime, isTrial and orderId
 * in turn, then the legality state. Nested flatMap calls keep every value in scope for the
 * constructor. The first step that fails ends the chain, and its Failure is returned.
 */
package app.purchase.info

import app.plugin.result.Result
import purchase.PurchaseProduct
import app.plugin.obtainArgument

class ProductChecker {

    /**
     * Created on first use, which happens only once all four earlier arguments were read
     * successfully.
     */
    private val validator: LegalityChecker by lazy { LegalityChecker() }

    /**
     * Example: if isTrial cannot be read, orderId and legalityState are never looked up.
     */
    fun checkPurchase(arguments: Map<String, Any?>): Result<PurchaseProduct> =
        obtainArgument<String>(arguments, "sku")
            .flatMap { sku ->
                obtainArgument<Boolean>(arguments, "isLifetime")
                    .flatMap { isLifetime ->
                        obtainArgument<Boolean>(arguments, "isTrial")
                            .flatMap { isTrial ->
                                obtainArgument<String>(arguments, "orderId")
                                    .flatMap { orderId ->
                                        validator.checkLegality(arguments)
                                            .map { legalityState ->
                                                PurchaseProduct(
                                                    sku,
                                                    isLifetime,
                                                    isTrial,
                                                    orderId,
                                                    legalityState
                                                )
                                            }
                                    }
                            }
                    }
            }
}
