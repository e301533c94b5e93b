/*
 * Forwards ad lifecycle callbacks to a Flutter event channel as flat maps. It is both an
 * AdvtListener, receiving load, show, open and close callbacks, and a StreamHandler whose onListen
 * and onCancel set and clear the sink. Each callback first calls the base listener and then sends
 * a map with the ad type, event type and failure name.
 */
package ad.config.loader

import ads.core.AdvtError
import ads.core.AdvtListener
import ads.core.AdvtType
import ads.core.Advertisement
import io.flutter.plugin.common.EventChannel

class FlutterAdEventStream :
    AdvtListener(), EventChannel.StreamHandler {

    /**
     * Null until onListen runs and again after onCancel; while null, events are dropped.
     */
    private var eventSink: EventChannel.EventSink? = null

    override fun onAdFailedToLoad(advt: Advertisement, error: AdvtError) {
        super.onAdFailedToLoad(advt, error)
        sendEvent(advt, EVENT_TYPE_FAILED_TO_LOAD, error)
    }

    override fun onAdFailedToShow(advt: Advertisement, error: AdvtError) {
        super.onAdFailedToShow(advt, error)
        sendEvent(advt, EVENT_TYPE_FAILED_TO_SHOW, error)
    }

    override fun onAdLoaded(advt: Advertisement) {
        super.onAdLoaded(advt)
        sendEvent(advt, EVENT_TYPE_LOADED)
    }

    override fun onAdOpened(advt: Advertisement) {
        super.onAdOpened(advt)
        sendEvent(advt, EVENT_TYPE_OPENED)
    }

    override fun onAdClosed(advt: Advertisement) {
        super.onAdClosed(advt)
        sendEvent(advt, EVENT_TYPE_CLOSED)
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.eventSink = events
    }

    /**
     * Because error defaults to null, success events still contain the event_failure key, with a
     * null value.
     */
    private fun sendEvent(advt: Advertisement, eventType: String, error: AdvtError? = null) {
        eventSink?.success(
            mapOf(
                ARG_AD_ADVT_TYPE to adTypeName(advt.type),
                ARG_EVENT_TYPE to eventType,
                ARG_EVENT_FAILURE to error?.errorName()
            )
        )
    }

    /**
     * There is no else branch, so this when expression must stay exhaustive over AdvtType to
     * compile.
     */
    private fun adTypeName(advtType: AdvtType): String = when (advtType) {
        AdvtType.BANNER -> ARG_AD_TYPE_BANNER
        AdvtType.INTERSTITIAL -> ARG_AD_TYPE_INTERSTITIAL
        AdvtType.REWARDED_VIDEO -> ARG_AD_TYPE_REWARDED
    }

    /**
     * Only network and no-fill errors get their own names; every other error, including custom
     * ones, is sent as internal.
     */
    private fun AdvtError.errorName(): String = when (this) {
        AdvtError.NetworkError -> ARG_VALUE_FAILURE_NETWORK
        AdvtError.NoAdsError -> ARG_VALUE_FAILURE_NO_ADS
        else -> ARG_VALUE_FAILURE_INTERNAL
    }

    private companion object {
        const val ARG_AD_ADVT_TYPE = "ad_type"
        const val ARG_EVENT_TYPE = "event_type"
        const val ARG_EVENT_FAILURE = "event_failure"

        const val EVENT_TYPE_FAILED_TO_LOAD = "failed_to_load"
        const val EVENT_TYPE_FAILED_TO_SHOW = "failed_to_show"
        const val EVENT_TYPE_LOADED = "loaded"
        const val EVENT_TYPE_OPENED = "opened"
        const val EVENT_TYPE_CLOSED = "closed"

        const val ARG_AD_TYPE_BANNER = "banner"
        const val ARG_AD_TYPE_INTERSTITIAL = "interstitial"
        const val ARG_AD_TYPE_REWARDED = "rewarded_video"

        const val ARG_VALUE_FAILURE_NETWORK = "network"
        const val ARG_VALUE_FAILURE_NO_ADS = "no_fill"
        const val ARG_VALUE_FAILURE_INTERNAL = "internal"
    }

}
