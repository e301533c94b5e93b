/*
 * Forwards purchases to AppsFlyer under one of three event names chosen from the purchase params,
 * and ignores the incoming event name. A trial takes priority over lifetime, and anything else is
 * logged as a subscription without trial. Only the product id and order id are sent.
 */
package app.analytics.appsflyer

import analytics.appsflyer.AppsFlyerAnalytics
import purchase.PurchaseAnalytics

class AppsFlyerPurchaseAnalyst(private val analyst: AppsFlyerAnalytics) : PurchaseAnalytics() {
    override fun setDebugMode(debug: Boolean) {
        super.setDebugMode(debug)
        analyst.setDebugMode(debug)
    }

    override fun trackPurchase(event: String, params: Map<String, String>) {
        val eventName = when {
            checks.isTrial(params) -> "g_sub_trial"
            checks.isLifetime(params) -> "g_lifetime"
            else -> "g_sub_wo_trial"
        }
        val purchaseParams = mapOf(
                "af_content_id" to checks.productId(params),
                "order_id" to checks.orderId(params)
        )
        analyst.logEvent(eventName, purchaseParams)
    }
}
