/*
 * Holds the ad settings read from the "ad_config" entry: one app id plus a settings object for
 * each ad format, each stored under the key named in its @SerializedName.
 */
package com.dradario.advt.promo.feature

import com.dradario.custompromos.serialization.SerializedName

@Suppress("PropertyName")
class AdConfigFeature {
    val key = "ad_config"

    /**
     * Each lateinit field here throws UninitializedPropertyAccessException if it is read before it
     * has been set.
     */
    @SerializedName("app_id") lateinit var appId: String
    @SerializedName("banner") lateinit var bannerConfig: BaseAdvtFeatureConfig
    @SerializedName("native") lateinit var nativeBannerConfig: BaseAdvtFeatureConfig
    @SerializedName("rewarded") lateinit var rewardedVideoConfig: BaseAdvtFeatureConfig
    @SerializedName("interstitial") lateinit var interstitialConfig: InterstitialFeatureConfig
}
