package app.ads.unity

import ads.fullscreen.AdUnitProvider
import com.mopub.mobileads.UnityRewardedVideo

object UnityNetwork : AdUnitProvider {
    private val className = UnityRewardedVideo::class.java.name

    /**
     * The adapter class name, which MopubSdk passes to MoPub as an additional network.
     */
    override fun release(): String = className

    override fun setShown(isShown: Boolean) = super.setShown(isShown)
}
