/*
 * Base Analyst that drops every event except purchase completions, which go to the subclass's
 * trackPurchase. All logEvent overloads funnel into the three-argument one, with empty params when
 * none are given. Debug mode, set through setDebugMode, only adds a console print after each
 * forwarded purchase.
 */
package purchase

import analytics.Analyst

abstract class PurchaseAnalytics : Analyst {

    protected var debugEnabled: Boolean = false
        private set

    private companion object {
        /**
         * These read the keys PurchaseEvent writes. isFlagOn is true only for exactly "1", so a
         * missing or "0" value reads false.
         */
        val Map<String, String>.isLifetime: Boolean
            get() = this["lifetime"].isFlagOn

        val Map<String, String>.isTrial: Boolean
            get() = this["trial"].isFlagOn

        val Map<String, String>.orderId: String
            get() = this["order_id"] ?: ""

        val Map<String, String>.sku: String
            get() = this["current_product_id"] ?: ""
    }

    /**
     * Exposes the private readers to subclasses; for {"trial" to "1"}, isTrial is true and orderId
     * is empty.
     */
    protected object checks {
        fun isTrial(params: Map<String, String>) = params.isTrial
        fun isLifetime(params: Map<String, String>) = params.isLifetime
        fun orderId(params: Map<String, String>) = params.orderId
        fun productId(params: Map<String, String>) = params.sku
    }

    override fun setDebugMode(enabled: Boolean) {
        debugEnabled = enabled
    }

    final override fun logEvent(event: String) {
        logEvent(event, false)
    }

    // the flag is accepted but has no effect
    @Suppress("UNUSED_PARAMETER")
    fun logEvent(event: String, flag: Boolean) {
        logEvent(event, emptyMap<String, String>())
    }

    final override fun logEvent(event: String, params: Map<String, String>) {
        logEvent(event, params, false)
    }

    // only purchase completions are forwarded; the flag has no effect
    @Suppress("UNUSED_PARAMETER")
    fun logEvent(event: String, params: Map<String, String>, flag: Boolean) {
        when (event) {
            "purchase_completed" -> {
                trackPurchase(event, params)
                if (debugEnabled) println("log purchase event: with name " + event + ", and params " + params)
            }
        }
    }

    abstract fun trackPurchase(event: String, params: Map<String, String>)
}
