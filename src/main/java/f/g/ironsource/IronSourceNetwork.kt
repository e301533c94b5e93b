package f.g.ironsource

import ads.fullscreen.AdUnitProvider
import com.mopub.mobileads.IronSourceRewardedVideo

object IronSourceNetwork : AdUnitProvider {
    private val className = IronSourceRewardedVideo::class.java.name

    /**
     * The adapter class name, which MopubSdk passes to MoPub as an additional network.
     */
    override fun release(): String = className

    override fun setShown(isShown: Boolean) = super.setShown(isShown)
}
