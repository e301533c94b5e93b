/*
 * Singleton MediationNetwork whose AppLovin rewarded adapter class name MopubSdk passes to MoPub;
 * the name is taken from the class reference.
 */
package app.ads.applovin

import ads.mopub.MediationNetwork
import com.mopub.mobileads.AppLovinRewardedVideo

object AppLovinNetwork : MediationNetwork {
    private val className = AppLovinRewardedVideo::class.java.name

    override fun adapterClassName(): String = className
}
