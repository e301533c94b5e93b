// Stand-in for AppsFlyer's ad revenue module (analytics service, not available here).
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdRevenueWrapperType {
    MOPUB
}
