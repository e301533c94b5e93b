/*
 * Gives mediation the Vungle rewarded-video adapter's class name; consent keeps the empty default.
 */
package app.ads.vungle

import ads.mopub.MediationNetwork
import com.mopub.mobileads.VungleRewardedVideo

object VungleNetwork : MediationNetwork {
    private val className = VungleRewardedVideo::class.java.name

    override fun adapterClassName(): String = className
}
