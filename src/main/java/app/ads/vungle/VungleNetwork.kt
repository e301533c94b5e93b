package app.ads.vungle

import ads.fullscreen.AdUnitProvider
import com.mopub.mobileads.VungleRewardedVideo

object VungleNetwork : AdUnitProvider {
    private val className = VungleRewardedVideo::class.java.name

    /**
     * The adapter class name, which MopubSdk passes to MoPub as an additional network.
     */
    override fun release(): String = className

    override fun setShown(isShown: Boolean) = super.setShown(isShown)
}
