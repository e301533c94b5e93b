package ads.util

import ads.prefs.AdStats

// used to read data, saved from fullscreen ads
class AdStatsReader(
    private val adStats: AdStats
) {
    /**
     * Read-only view over the stored count; writes go through AdStats directly.
     */
    val fullScreenAdImpressionsCount: Int
        get() = adStats.fullScreenAdImpressionsCount
}
