/*
 * Callback base for ad lifecycle events: every hook defaults to a debug log line tagged "Ads", so
 * subclasses override only the events they need. Logging stays off until setLoggingEnabled(true)
 * is called. Each line is the ad's simple class name followed by the event, for example
 * "BannerImpl onAdLoaded".
 */
package ads.core

import android.util.Log

abstract class AdvtListener {
    private var isLoggingEnabled = false

    open fun onAdFailedToLoad(advt: Advertisement, error: AdvtError) = logEvent(advt, "onAdFailedToLoad, error: $error")
    open fun onAdClosed(advt: Advertisement) = logEvent(advt, "onAdClosed")
    open fun onAdLoaded(advt: Advertisement) = logEvent(advt, "onAdLoaded")
    open fun onAdOpened(advt: Advertisement) = logEvent(advt, "onAdOpened")
    open fun onAdRequest(advt: Advertisement) = logEvent(advt, "onAdRequest")
    open fun onAdStart(advt: Advertisement) = logEvent(advt, "onAdStart")
    open fun onAdClicked(advt: Advertisement) = logEvent(advt, "onAdClicked")
    open fun onAdFailedToShow(advt: Advertisement, error: AdvtError) = logEvent(advt, "onAdFailedToShow, error: $error")

    private fun logEvent(advt: Advertisement, event: String) {
        if (isLoggingEnabled) {
            Log.d("Ads", "${advt.javaClass.simpleName} $event")
        }
    }

    open fun setLoggingEnabled(enabled: Boolean) {
        isLoggingEnabled = enabled
    }
}
