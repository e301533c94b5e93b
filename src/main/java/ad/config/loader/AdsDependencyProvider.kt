package ad.config.loader

import ads.core.Advertisement
import ads.analytics.EventLogger
import ads.mopub.MopubSdk

interface AdsDependencyProvider {

    val advtLogger: EventLogger

    val mediationSdk: MopubSdk

    /*
    @return list of advertisements each of any type.
     */
    val advts: Array<Advertisement>

}
