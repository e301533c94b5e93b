/*
 * Turns ad lifecycle callbacks into analytics events sent to the injected EventLogger. Each
 * override first calls the AdvtListener base method. It then logs a generic CommonAdEvent, a
 * type-specific AnalyticsEvent, or both; onAdRequest and onAdStart log only the typed event. Every
 * event goes through log, which hands the event's name and params to the logger unchanged.
 */
package ads.analytics

import ads.analytics.CommonAdEvent.CommonAdEventType
import ads.core.Advertisement
import ads.core.AdvtError
import ads.core.AdvtErrorMarker
import ads.core.AdvtListener
import ads.core.AdvtType

class AnalyticsListener(private val logger: EventLogger) : AdvtListener() {


    override fun onAdLoaded(advt: Advertisement) {
        super.onAdLoaded(advt)
        logEvent(advt, CommonAdEventType.LOADED)
    }

    override fun onAdOpened(advt: Advertisement) {
        super.onAdOpened(advt)
        logEvent(advt, CommonAdEventType.OPENED)
        // An open produces two logger calls: the generic opened event first, then the per-type
        // show event.
        logShowEvent(advt)
    }

    /**
     * The ad id, not a placement value, is what fills the placement parameter of the show events.
     */
    private fun logShowEvent(advt: Advertisement) {
        val id = advt.id
        log(
            when (advt.type) {
                AdvtType.BANNER -> AnalyticsEvent.BannerShowEvent(id)
                AdvtType.REWARDED_VIDEO -> AnalyticsEvent.RewardedShowEvent(id)
                AdvtType.INTERSTITIAL -> AnalyticsEvent.InterstitialShowEvent(id)
            }
        )
    }

    override fun onAdRequest(advt: Advertisement) {
        super.onAdRequest(advt)
        logRequestEvent(advt)
    }

    private fun logRequestEvent(advt: Advertisement) {
        log(AnalyticsEvent.AdRequestEvent(advt))
    }

    override fun onAdStart(advt: Advertisement) {
        super.onAdStart(advt)
        logStartEvent(advt)
    }

    private fun logStartEvent(advt: Advertisement) {
        val id = advt.id
        when (advt.type) {
            AdvtType.INTERSTITIAL -> log(AnalyticsEvent.InterstitialStartEvent(id))
            AdvtType.REWARDED_VIDEO -> log(AnalyticsEvent.RewardedStartEvent(id))
            // Banners have no start event, so a banner start logs nothing.
            AdvtType.BANNER -> {
                // Nothing
            }
        }
    }


    override fun onAdFailedToLoad(advt: Advertisement, error: AdvtError) {
        super.onAdFailedToLoad(advt, error)
        logEvent(advt, CommonAdEventType.FAILED_TO_LOAD, error)
        // Every load failure logs the generic failed_to_load event. Only errors that also
        // implement AdvtErrorMarker get a per-type fail event, which carries the error message as
        // fail_reason.
        if (error is AdvtErrorMarker) {
            logFailure(advt, error)
        }
    }

    override fun onAdFailedToShow(advt: Advertisement, error: AdvtError) {
        super.onAdFailedToShow(advt, error)
        logEvent(advt, CommonAdEventType.FAILED_TO_SHOW, error)
    }

    private fun logFailure(advt: Advertisement, error: AdvtError) {
        val message = error.message
        val event = when (advt.type) {
            AdvtType.BANNER -> AnalyticsEvent.BannerFailEvent(message)
            AdvtType.REWARDED_VIDEO -> AnalyticsEvent.RewardedFailEvent(message)
            AdvtType.INTERSTITIAL -> AnalyticsEvent.InterstitialFailEvent(message)
        }
        log(event)
    }

    override fun onAdClosed(advt: Advertisement) {
        super.onAdClosed(advt)
        logEvent(advt, CommonAdEventType.CLOSED)
    }

    override fun onAdClicked(advt: Advertisement) {
        super.onAdClicked(advt)
        logEvent(advt, CommonAdEventType.CLICKED)
    }

    /**
     * advtError defaults to null, which leaves the CommonAdEvent params null, so only the failure
     * callbacks attach an error parameter.
     */
    private fun logEvent(
        advt: Advertisement,
        type: CommonAdEventType,
        advtError: AdvtError? = null,
    ) {
        log(CommonAdEvent(advt.type, type, advtError))
    }

    private fun log(event: AdEvent) {
        logger.logEvent(event.name, event.params)
    }
}
