/*
 * Ad formats with their string keys; interstitial and rewarded count as full-screen.
 */
package ads.core

enum class AdvtType(val value: String) {
    BANNER("banner"), REWARDED_VIDEO("rewarded"), INTERSTITIAL("interstitial");

    fun isFullScreen() = this == INTERSTITIAL || this == REWARDED_VIDEO

    fun isInterstitial() = this == INTERSTITIAL
}
