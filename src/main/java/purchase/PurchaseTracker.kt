/*
 * Adds purchase funnel tracking to Analyst; a null params argument means no extra parameters are
 * attached.
 */
package purchase

import analytics.Analyst

interface PurchaseTracker : Analyst {

    fun trackPurchaseCompleted(product: PurchaseProduct, source: String, params: Map<String, String>? = null)

    fun trackPurchaseStarted(source: String, params: Map<String, String>? = null)

    fun trackPurchaseShown(source: String, params: Map<String, String>? = null)

    companion object Holder
}
