/*
 * Singleton MediationNetwork giving MopubSdk the Facebook rewarded video adapter class name, read
 * from the class itself.
 */
package app.ads.facebook

import ads.mopub.MediationNetwork
import com.mopub.mobileads.FacebookRewardedVideo

object FacebookNetwork : MediationNetwork {
    private val className = FacebookRewardedVideo::class.java.name

    override fun adapterClassName(): String = className
}
