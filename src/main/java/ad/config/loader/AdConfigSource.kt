package ad.config.loader

import ads.core.Advertisement
import ads.analytics.EventLogger
import f.g.mopub.MopubSdk

interface AdConfigSource {

    fun getAdvtSettings(): EventLogger

    fun getSessionInfo(): MopubSdk

    /*
    @return list of advertisements each of any type.
     */
    fun getAdvts(): Array<Advertisement>

}
