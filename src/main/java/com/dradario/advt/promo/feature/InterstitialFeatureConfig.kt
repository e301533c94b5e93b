/*
 * Interstitial settings add an impressions limit to the base id and flag, and the limit stays -1
 * when nothing sets it.
 */
package com.dradario.advt.promo.feature

import com.dradario.custompromos.serialization.ConfigField
import com.dradario.custompromos.serialization.SerializedName

@Suppress("PropertyName")
class InterstitialFeatureConfig : BaseAdvtFeatureConfig() {
    @SerializedName("impressions_limit") @ConfigField var impressionsLimit: Int = -1
}
