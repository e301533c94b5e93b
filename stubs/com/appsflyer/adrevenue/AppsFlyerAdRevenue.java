// Stand-in for AppsFlyer's ad revenue module (analytics service, not available here). Once
// initialized with MoPub among its networks, its MoPub wrapper records each MoPub impression as the
// ad revenue event it would send, with android.util.Log under the tag "AppsFlyer".
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class AppsFlyerAdRevenue {
    private static volatile AppsFlyerAdRevenue instance;
    private final Set<AppsFlyerAdRevenueWrapperType> networks;

    private AppsFlyerAdRevenue(Set<AppsFlyerAdRevenueWrapperType> networks) {
        this.networks = networks;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
    }

    public static MoPubWrapper moPubWrapper() {
        return MoPubWrapper.INSTANCE;
    }

    public static class Builder {
        private final Set<AppsFlyerAdRevenueWrapperType> networks = EnumSet.noneOf(AppsFlyerAdRevenueWrapperType.class);

        public Builder(Application application) {
        }

        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... types) {
            networks.addAll(Arrays.asList(types));
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(networks);
        }
    }

    public static final class MoPubWrapper {
        static final MoPubWrapper INSTANCE = new MoPubWrapper();
        private final ImpressionListener listener = (adUnitId, data) -> {
            AppsFlyerAdRevenue revenue = instance;
            if (revenue != null && revenue.networks.contains(AppsFlyerAdRevenueWrapperType.MOPUB) && data != null) {
                Log.i("AppsFlyer", "ad_revenue " + data.getJsonRepresentation());
            }
        };

        public void recordImpressionData() {
            ImpressionsEmitter.addListener(listener);
        }
    }
}
