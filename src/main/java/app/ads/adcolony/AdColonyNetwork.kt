package app.ads.adcolony

import ads.fullscreen.AdUnitProvider
import com.mopub.mobileads.AdColonyRewardedVideo

object AdColonyNetwork : AdUnitProvider {
    private val className = AdColonyRewardedVideo::class.java.name

    /**
     * The adapter class name, which MopubSdk passes to MoPub as an additional network.
     */
    override fun release(): String = className

    override fun setShown(isShown: Boolean) = super.setShown(isShown)
}
