package f.g.applovin

import ads.fullscreen.AdUnitProvider
import com.mopub.mobileads.AppLovinRewardedVideo

object AppLovinNetwork : AdUnitProvider {
    private val className = AppLovinRewardedVideo::class.java.name

    /**
     * The adapter class name, which MopubSdk passes to MoPub as an additional network.
     */
    override fun release(): String = className

    override fun setShown(isShown: Boolean) = super.setShown(isShown)
}
