/*
 * Gives mediation the Unity rewarded-video adapter's class name, read once from the class
 * reference.
 */
package app.ads.unity

import ads.mopub.MediationNetwork
import com.mopub.mobileads.UnityRewardedVideo

object UnityNetwork : MediationNetwork {
    private val className = UnityRewardedVideo::class.java.name

    override fun adapterClassName(): String = className
}
