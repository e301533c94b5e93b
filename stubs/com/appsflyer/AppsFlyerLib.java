// Stand-in for AppsFlyer's SDK (analytics service, not available here): records each event it
// would send, with its values, with android.util.Log under the tag "AppsFlyer"; an event before
// startTracking is dropped.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private volatile String devKey;
    private volatile boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        return this;
    }

    public void startTracking(Application application, String key) {
        tracking = key != null && key.equals(devKey);
        Log.i(TAG, "startTracking " + (tracking ? "started" : "refused: key differs from init"));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking) {
            Log.w(TAG, "not tracking, dropped " + eventName);
            return;
        }
        Log.i(TAG, eventName + " " + new TreeMap<>(eventValues));
    }
}
