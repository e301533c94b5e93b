/*
 * Sends app events to AppsFlyer, but only the events the filter lets through. Construction sets up
 * the shared AppsFlyerLib instance with the id and listener and starts tracking right away. Every
 * logEvent path ends in trackEventIfAllowed. That method checks accepts and then the extra filter,
 * and reports through the application, which is held weakly.
 */
package analytics.appsflyer

import analytics.Analyst
import analytics.EventFilter
import ads.session.keys.EventKeys
import android.app.Application
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import java.lang.ref.WeakReference

class AppsFlyerAnalytics(

    application: Application,
    id: String,
    conversionListener: AppsFlyerConversionListener = DefaultConversionListener(),
    private val additionalEventFilter: EventFilter = NoOpEventFilter()

) : Analyst, EventFilter {

    /**
     * Names that accepts passes by exact match. Any other name passes only through the EventKeys
     * checks or the extra filter.
     */
    private val trackedEventNames = arrayOf("g_sub_trial", "g_sub_wo_trial", "g_lifetime", "day_1_session", "in_app_purchase")

    private val appsFlyerLib: AppsFlyerLib = AppsFlyerLib.getInstance()
    private val appReference = WeakReference(application)
    private var debugEnabled: Boolean = false

    init {
        appsFlyerLib.init(id, conversionListener, application)
        appsFlyerLib.startTracking(application, id)
    }

    override fun logEvent(event: String) {
        logEventWithoutParams(event, false)
    }

    override fun accepts(eventName: String, params: Map<String, String>): Boolean {
        return eventName in trackedEventNames ||
            EventKeys.isAdPerformedInterKey(eventName) ||
            EventKeys.isSessionsStartKey(eventName)
    }

    fun logEventWithoutParams(event: String, withPurchase: Boolean) {
        // The no-params path reports an empty HashMap as params.
        logEvent(event, HashMap())
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        trackEventIfAllowed(event, params, false)
    }

    fun trackEventIfAllowed(event: String, params: Map<String, String>, endEvent: Boolean) {
        // The built-in check runs first, and the extra filter is asked only when it fails, so the
        // default NoOpEventFilter adds nothing.
        if (accepts(event, params) || additionalEventFilter.accepts(event, params)) {
            // If the application has been collected, the event is dropped, but the debug line
            // below still prints.
            appReference.get()?.let {
                appsFlyerLib.trackEvent(it, event, params)
            }
            if (debugEnabled) Log.d("AppsFlyerAnalyst", "log event: with name $event, and params $params")
        }
    }

    override fun setDebugMode(enabled: Boolean) {
        debugEnabled = enabled
    }
}
