/*
 * Builds a FrequencyCappedConfig from interstitial settings, passing impressionsLimit through
 * unchanged as frequencyCap, so the default -1 arrives as -1.
 */
package com.dradario.advt.promo.feature.mapper

import ads.config.FrequencyCappedConfig
import com.dradario.advt.promo.feature.InterstitialFeatureConfig

internal class InterstitialConfigMapper {
    fun transform(feature: InterstitialFeatureConfig): FrequencyCappedConfig {
        return FrequencyCappedConfig(
            id = feature.id,
            enabled = feature.enabled,
            frequencyCap = feature.impressionsLimit
        )
    }
}
