/*
 * Defines the fixed set of typed ad analytics events, each binding a constant event name to a
 * small string parameter map built from its constructor arguments. Because the constructor is
 * private, the nested classes are the only subclasses. Their params are never null, which narrows
 * the nullable contract in AdEvent. Listeners build one of these and pass its name and params
 * straight to an EventLogger.
 */
package ads.analytics

import ads.core.Advertisement
import ads.session.keys.EventKeys
import ads.util.nullToUndefined

sealed class AnalyticsEvent private constructor(
    override val name: String,
    override val params: Map<String, String>,
) : AdEvent {

    /**
     * The params map prints through its own toString, so the text lists keys and values in the
     * order mapOf received them.
     */
    override fun toString(): String = "AnalyticsEvent(eventName='$name', params='$params')"


    /**
     * source records loadSource here, whereas ImpressionEvent records showSource.
     */
    class AdRequestEvent(advt: Advertisement) : AnalyticsEvent(
        "ad_request",
        mapOf(
            "ad_type" to advt.type.value,
            "source" to advt.loadSource.name
        )
    )

    class BannerFailEvent(failureReason: String) :
        AnalyticsEvent(
            "ad_banner_fail",
            mapOf("fail_reason" to failureReason),
        )

    class InterstitialFailEvent(failureReason: String) :
        AnalyticsEvent(
            "ad_interstitial_fail",
            mapOf("fail_reason" to failureReason),
        )

    class RewardedFailEvent(failureReason: String) :
        AnalyticsEvent(
            "ad_rewarded_fail",
            mapOf("fail_reason" to failureReason),
        )

    class BannerShowEvent(placement: String) : AnalyticsEvent("ad_banner_show",
        mapOf("placement" to placement),
    )


    class InterstitialShowEvent(placement: String) : AnalyticsEvent("ad_interstitial_show",
        mapOf("placement" to placement),
    )

    class RewardedShowEvent(placement: String) : AnalyticsEvent("ad_rewarded_show",
        mapOf("placement" to placement),
    )


    class InterstitialStartEvent(placement: String) : AnalyticsEvent("ad_interstitial_start",
        mapOf("placement" to placement))

    class RewardedStartEvent(placement: String) : AnalyticsEvent("ad_rewarded_start",
        mapOf("placement" to placement),
    )

    /**
     * Unlike the other events, the name is not a constant: EventKeys.adPerformedInterKey derives
     * it from the impression count. The ad_network entry is filled from advt.placement passed
     * through nullToUndefined, not from a network field.
     */
    class ImpressionEvent(
        advt: Advertisement,
        impressionsCount: Int,
    ) : AnalyticsEvent(EventKeys.adPerformedInterKey(impressionsCount),
        mapOf(
            "ad_network" to nullToUndefined(advt.placement),
            "ad_unit_id" to advt.id,
            "source" to advt.showSource.name,
        ),
    )

}
