/*
 * Registers the Google Play Services rewarded-video adapter as a mediation network, with its class
 * name resolved once from the class reference.
 */
package network

import ads.mopub.MediationNetwork
import com.mopub.mobileads.GooglePlayServicesRewardedVideo

object GooglePlayServicesNetwork : MediationNetwork {
    private val networkName = GooglePlayServicesRewardedVideo::class.java.name

    override fun adapterClassName(): String = networkName
}
