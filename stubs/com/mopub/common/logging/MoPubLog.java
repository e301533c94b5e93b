// Stand-in for the MoPub SDK (ad service): its log, under the tag "MoPub".
package com.mopub.common.logging;

import android.util.Log;

public final class MoPubLog {
    private MoPubLog() {
    }

    public static void d(String message) {
        Log.d("MoPub", message);
    }

    public static void w(String message) {
        Log.w("MoPub", message);
    }
}
