package f.g.facebook

import ads.fullscreen.AdUnitProvider
import com.mopub.mobileads.FacebookRewardedVideo

object FacebookNetwork : AdUnitProvider {
    private val className = FacebookRewardedVideo::class.java.name

    /**
     * The adapter class name, which MopubSdk passes to MoPub as an additional network.
     */
    override fun release(): String = className

    override fun setShown(isShown: Boolean) = super.setShown(isShown)
}
