/*
 * Wraps an Analyst so that purchase funnel events are logged under fixed names, and blocks those
 * names from being logged directly. On construction it sends a device event at most once per app
 * data, guarded by a shared-preferences flag. Completed purchases become a parameter map through
 * PurchaseEvent, while ones marked FAKE go to the overridable trackFakePurchase hook instead.
 * Plain logEvent calls pass through only after the restricted-name check.
 */
package purchase

import analytics.Analyst
import android.content.Context
import android.os.Build

@Suppress("MemberVisibilityCanPrivate")
open class GuardedPurchaseAnalytics(context: Context, private val analytics: Analyst) : PurchaseTracker {

    /**
     * These are the three names only the track methods may log, and logEvent rejects them.
     */
    private val restrictedEvents = arrayOf(ANALYTICS_PURCHASE_COMPLETED, ANALYTICS_PURCHASE_SHOW, ANALYTICS_PURCHASE_STARTED)

    init {
        sendBiEventOnce(context)
    }

    override fun trackPurchaseCompleted(product: PurchaseProduct, source: String, params: Map<String, String>?) {
        // NOT_DETECTED and LEGAL both count as real completions and are logged.
        if (product.legalityState != LegalityState.FAKE) {
            val purchaseParams =
                PurchaseEvent(
                    product,
                    source,
                    params
                ).params
            analytics.logEvent(ANALYTICS_PURCHASE_COMPLETED, purchaseParams)
        } else {
            trackFakePurchase(product, source, params)
        }
    }

    /**
     * The default does nothing, so fake completions are dropped unless a subclass overrides this.
     */
    open fun trackFakePurchase(product: PurchaseProduct, source: String, params: Map<String, String>?) {
        // override
    }

    override fun trackPurchaseStarted(source: String, params: Map<String, String>?) {
        // Extras are added after source, so an extra "source" key replaces it; trackPurchaseShown
        // merges the same way.
        analytics.logEvent(
            ANALYTICS_PURCHASE_STARTED,
            mutableMapOf(
                "source" to source
            ).putAllIfNotNull(params)
        )
    }

    override fun trackPurchaseShown(source: String, params: Map<String, String>?) {
        analytics.logEvent(
            ANALYTICS_PURCHASE_SHOW,
            mutableMapOf(
                "source" to source
            ).putAllIfNotNull(params)
        )
    }

    override fun logEvent(event: String) {
        rejectManualEvent(event)
        analytics.logEvent(event)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        rejectManualEvent(event)
        analytics.logEvent(event, params)
    }

    override fun setDebugMode(enabled: Boolean) = analytics.setDebugMode(enabled)

    /**
     * check throws IllegalStateException with this message when the event name is restricted.
     */
    @Throws(IllegalStateException::class)
    private fun rejectManualEvent(event: String) = check(!restrictedEvents.contains(event)) { "You are logging $event event manually. Use IPurchaseAnalyst.logPurchaseCompleted() instead" }

    private fun sendBiEventOnce(context: Context) {
        val sharedPreferences = context.getSharedPreferences("com.dradario.analytics", Context.MODE_PRIVATE)
        if (!sharedPreferences.getBoolean("bi_event_sent", false)) {
            // The flag is written before logging, so a failing log call is not retried on later
            // constructions.
            sharedPreferences.edit().putBoolean("bi_event_sent", true).apply()
            logEvent(
                "dradario_bi_event",
                mapOf(
                    "screen" to context.screenOf,
                    "device" to Build.DEVICE,
                    "model" to Build.MODEL
                )
            )
        }
    }

    private companion object Defaults {
        const val ANALYTICS_PURCHASE_COMPLETED = "purchase_completed"
        const val ANALYTICS_PURCHASE_STARTED = "purchase_started"
        const val ANALYTICS_PURCHASE_SHOW = "purchase_show"
    }
}
