/*
 * Forwards each activity lifecycle event to the MoPub callback of the same name so the SDK can
 * track activity state. MopubSdk registers it on the Application only after SDK initialization
 * finishes, so activities created before that never reach onActivityCreated here.
 */
package ads.mopub

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.mopub.common.MoPub

internal class ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        MoPub.onPause(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        MoPub.onCreate(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        MoPub.onResume(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        MoPub.onDestroy(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        MoPub.onStart(activity)
    }

    /**
     * Saving instance state has no MoPub counterpart, so this callback does nothing.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStopped(activity: Activity) {
        MoPub.onStop(activity)
    }
}
