/*
 * Sends only trial purchases to Facebook: each one is logged as a zero-amount USD purchase,
 * followed by add-to-cart and StartTrial events that carry the same params. Non-trial purchases
 * are dropped, with a warning logged only in debug mode.
 */
package app.analytics.facebook

import android.util.Log
import app.facebook.FacebookAnalytics
import app.facebook.toBundle
import purchase.PurchaseAnalytics

class FacebookPurchaseAnalyst(private val analyst: FacebookAnalytics) : PurchaseAnalytics() {
    override fun setDebugMode(debug: Boolean) {
        super.setDebugMode(debug)
        analyst.setDebugMode(debug)
    }

    override fun trackPurchase(event: String, params: Map<String, String>) {
        if (checks.isTrial(params)) {
            analyst.analytics.logPurchase(zeroAmount, currency, params.toBundle())
            analyst.logEvent("fb_mobile_add_to_cart", params)
            analyst.logEvent("StartTrial", params)
        }
        else if (debugEnabled) {
            Log.w("FacebookPurchaseAnalyst", "Trying to log non trial purchase $params, skipping it")
        }
    }
}
