/*
 * Singleton MediationNetwork giving MopubSdk the IronSource rewarded video adapter class name,
 * read from the class itself.
 */
package app.ads.ironsource

import ads.mopub.MediationNetwork
import com.mopub.mobileads.IronSourceRewardedVideo

object IronSourceNetwork : MediationNetwork {
    private val className = IronSourceRewardedVideo::class.java.name

    override fun adapterClassName(): String = className
}
