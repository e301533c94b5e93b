/*
 * Gives mediation the AdColony rewarded-video adapter's class name; consent keeps the interface's
 * empty default.
 */
package app.ads.adcolony

import ads.mopub.MediationNetwork
import com.mopub.mobileads.AdColonyRewardedVideo

object AdColonyNetwork : MediationNetwork {
    private val className = AdColonyRewardedVideo::class.java.name

    override fun adapterClassName(): String = className
}
