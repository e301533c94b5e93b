package app.facebook

import android.app.Application
import analytics.NullAnalyst
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger

@Suppress("DEPRECATED")
class FacebookAnalytics(context: Application) : NullAnalyst() {

    /** An instance of used Facebook AppEventsLogger. */
    val analytics: AppEventsLogger

    init {
        // Initialization and activation run only when the SDK is not initialized yet. The logger is
        // created in either case.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context)
            AppEventsLogger.activateApp(context)
        }
        analytics = AppEventsLogger.newLogger(context)
    }

    override fun logEvent(event: String) {
        analytics.logEvent(event)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        // Params travel to the SDK as a Bundle of String extras.
        analytics.logEvent(event, params.toBundle())
    }

    override fun setDebugMode(enabled: Boolean) {
        // Disabling passes only false and leaves the logging behavior as it was.
        if (enabled) {
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        } else {
            FacebookSdk.setIsDebugEnabled(false)
        }
    }

}
