/*
 * Per-format ad settings, made of an id and an enabled flag that stays true unless the config sets
 * it.
 */
package com.dradario.advt.promo.feature

import com.dradario.custompromos.serialization.ConfigField
import com.dradario.custompromos.serialization.SerializedName

@Suppress("PropertyName")
open class BaseAdvtFeatureConfig {
    @SerializedName("enabled") @ConfigField var enabled = true
    @SerializedName("id") lateinit var id: String
}
