/*
 * Copies a format's id and enabled flag into an AdTypeConfig, which AdConfigMapper uses for
 * banner, native and rewarded settings.
 */
package com.dradario.advt.promo.feature.mapper

import ads.config.AdTypeConfig
import com.dradario.advt.promo.feature.BaseAdvtFeatureConfig

internal class BaseAdvtConfigMapper {
    fun transform(feature: BaseAdvtFeatureConfig): AdTypeConfig {
        return AdTypeConfig(
            id = feature.id,
            enabled = feature.enabled
        )
    }
}
