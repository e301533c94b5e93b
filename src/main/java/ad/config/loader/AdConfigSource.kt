package ad.config.loader

import ads.core.Advertisement
import ads.analytics.EventLogger
import ads.mopub.MopubSdk

interface AdConfigSource {

    val advtSettings: EventLogger

    val sessionInfo: MopubSdk

    /*
    @return list of advertisements each of any type.
     */
    val advts: Array<Advertisement>

}
