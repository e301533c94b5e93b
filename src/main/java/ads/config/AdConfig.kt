/*
 * Holds per-ad-type configuration and maps each AdvtType to its AdTypeConfig, answering enabled
 * checks and giving the normalized interstitial frequency cap.
 */
package ads.config

import ads.core.AdvtType

data class AdConfig(
        val appId: String,
        private val bannerConfig: AdTypeConfig,
        private val interstitialConfig: FrequencyCappedConfig,
        private val rewardedVideoConfig: AdTypeConfig,
        private val nativeBannerConfig: AdTypeConfig,
) {
    // -1 means no cap; other negative values are treated as 0
    val interstitialCap: Int
        get() {
            val cap = interstitialConfig.frequencyCap
            // For example, a cap of -1 returns Int.MAX_VALUE, -3 returns 0, and 4 returns 4
            // unchanged.
            return if (cap == -1) {
                Int.MAX_VALUE
            } else if (cap < 0) {
                0
            } else {
                cap
            }
        }

    /**
     * The when has no else branch, so adding an AdvtType value requires a new branch here.
     */
    fun getConfig(type: AdvtType): AdTypeConfig = when (type) {
        AdvtType.BANNER -> bannerConfig
        AdvtType.INTERSTITIAL -> interstitialConfig
        AdvtType.REWARDED_VIDEO -> rewardedVideoConfig
    }

    fun isEnabled(advtType: AdvtType): Boolean {
        return getConfig(advtType).isEnabled()
    }

}
