// Stand-in for AppsFlyer's SDK (analytics service, not available here): the listener for the
// attribution data that AppsFlyer's servers report, which the stand-in never has.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
