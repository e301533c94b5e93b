package ads.setup

import android.app.Activity
import app.ads.adcolony.AdColonyNetwork
import f.g.applovin.AppLovinNetwork
import ads.analytics.EventLogger
import f.g.facebook.FacebookNetwork
import network.GooglePlayServicesNetwork
import f.g.ironsource.IronSourceNetwork
import f.g.mopub.MopubSdk
import ads.revenue.AppsFlyerRevenueInit
import ads.revenue.MoPubImpressionTracker
import app.ads.unity.UnityNetwork
import app.ads.vungle.VungleNetwork

class AdNetworkRegistry(activity: Activity, advtLogger: EventLogger) : MopubSdk(activity) {

    init {
        // These are the mediated networks added to the MoPub setup for this activity.
        addNetworks(
                GooglePlayServicesNetwork,
                FacebookNetwork,
                UnityNetwork,
                AppLovinNetwork,
                IronSourceNetwork,
                VungleNetwork,
                AdColonyNetwork
        )

        // MoPubImpressionTracker logs each impression through advtLogger. AppsFlyerRevenueInit
        // sets up AppsFlyer ad revenue for MoPub.
        addTracker(MoPubImpressionTracker(advtLogger))
        addTracker(AppsFlyerRevenueInit())
    }
}
