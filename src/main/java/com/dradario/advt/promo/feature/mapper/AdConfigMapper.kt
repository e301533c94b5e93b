/*
 * Turns a parsed AdConfigFeature into an ads.config.AdConfig. Banner, native and rewarded settings
 * go through the shared base mapper, and interstitial settings go through the frequency-capped
 * mapper.
 */
package com.dradario.advt.promo.feature.mapper

import ads.config.AdConfig
import com.dradario.advt.promo.feature.AdConfigFeature

internal class AdConfigMapper {
    private val baseAdvtMapper = BaseAdvtConfigMapper()
    private val interstitialConfigMapper = InterstitialConfigMapper()

    /**
     * This reads all five lateinit fields, so calling it before every one of them is set throws.
     */
    fun transform(feature: AdConfigFeature): AdConfig {
        return AdConfig(
            appId = feature.appId,
            bannerConfig = baseAdvtMapper.transform(feature.bannerConfig),
            interstitialConfig = interstitialConfigMapper.transform(feature.interstitialConfig),
            rewardedVideoConfig = baseAdvtMapper.transform(feature.rewardedVideoConfig),
            nativeBannerConfig = baseAdvtMapper.transform(feature.nativeBannerConfig)
        )
    }
}
