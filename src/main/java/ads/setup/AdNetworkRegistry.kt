/*
 * Configures a MopubSdk for the given activity: on construction it registers seven ad networks
 * through addNetworks, then two app trackers, one logging MoPub impressions to the passed
 * EventLogger and one initializing AppsFlyer ad revenue recording for MoPub.
 */
package ads.setup

import android.app.Activity
import app.ads.adcolony.AdColonyNetwork
import app.ads.applovin.AppLovinNetwork
import ads.analytics.EventLogger
import app.ads.facebook.FacebookNetwork
import network.GooglePlayServicesNetwork
import app.ads.ironsource.IronSourceNetwork
import ads.mopub.MopubSdk
import ads.revenue.AppsFlyerRevenueInit
import ads.revenue.MoPubImpressionTracker
import app.ads.unity.UnityNetwork
import app.ads.vungle.VungleNetwork

class AdNetworkRegistry(activity: Activity, advtLogger: EventLogger) : MopubSdk(activity) {

    init {
        addNetworks(
                GooglePlayServicesNetwork,
                FacebookNetwork,
                UnityNetwork,
                AppLovinNetwork,
                IronSourceNetwork,
                VungleNetwork,
                AdColonyNetwork
        )

        addTracker(MoPubImpressionTracker(advtLogger))
        addTracker(AppsFlyerRevenueInit())
    }
}
