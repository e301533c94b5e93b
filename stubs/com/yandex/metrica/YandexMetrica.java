// Stand-in for Yandex Metrica's SDK (analytics service, not available here): records each event it
// would send, with its parameters, and the session's resumes and pauses with android.util.Log under
// the tag "YandexMetrica"; an event before activate is dropped.
package com.yandex.metrica;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.util.Map;
import java.util.TreeMap;

public final class YandexMetrica {
    static final String TAG = "YandexMetrica";
    private static volatile YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig activationConfig) {
        config = activationConfig;
        Log.i(TAG, "activate" + (activationConfig.logs ? " with logs" : ""));
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        if (config == null) {
            Log.w(TAG, "not activated, dropped " + eventName);
            return;
        }
        Log.i(TAG, eventName + " " + new TreeMap<>(attributes));
    }

    public static void resumeSession(Activity activity) {
        if (config != null && config.logs) Log.d(TAG, "resumeSession " + activity);
    }

    public static void pauseSession(Activity activity) {
        if (config != null && config.logs) Log.d(TAG, "pauseSession " + activity);
    }
}
