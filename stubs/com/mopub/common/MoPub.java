// Stand-in for the MoPub SDK (ad service, not available here). It serves no real ads: the SDK
// initializes, ads of every format load and show, and consent is kept, each calling back on the
// main looper as the SDK does. What it does is recorded with android.util.Log under the tag "MoPub".
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private static volatile boolean initialized;
    private static volatile PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** Makes the consent manager at once; initialization finishes on the main looper. */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (personalInfoManager == null) personalInfoManager = new PersonalInfoManager(context.getApplicationContext());
        MoPubLog.d("initializeSdk " + configuration.getAdUnitId() + " networks " + configuration.getAdditionalNetworks());
        postToMain(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationFinished();
        });
    }

    /** Null until initializeSdk is called. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Runs the callback on the main looper, as the SDK delivers its callbacks. */
    public static void postToMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
