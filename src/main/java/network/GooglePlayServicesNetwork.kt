package network

import ads.fullscreen.AdUnitProvider
import com.mopub.mobileads.GooglePlayServicesRewardedVideo

object GooglePlayServicesNetwork : AdUnitProvider {
    private val networkName = GooglePlayServicesRewardedVideo::class.java.name

    /**
     * Returns the fully qualified class name of GooglePlayServicesRewardedVideo.
     */
    override fun release(): String = networkName
}
