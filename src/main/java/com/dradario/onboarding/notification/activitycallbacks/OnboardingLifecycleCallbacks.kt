/*
 * Watches activity lifecycle events for one onboarding activity class and forwards them to a
 * NotificationDisplayTracker. Constructing an instance registers it with the application. When a
 * matching activity starts, it calls markDisplayed. When a matching activity stops, it calls
 * reportIfDisplayed and then unregisters itself, so only the first stop of a matching activity
 * reaches the tracker.
 */
package com.dradario.onboarding.notification.activitycallbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import notification.analyst.api.NotificationDisplayTracker

open class OnboardingLifecycleCallbacks<T : Activity>(
    private val application: Application,
    private val onboardingClass: Class<T>,
    private val displayTracker: NotificationDisplayTracker
) : Application.ActivityLifecycleCallbacks {

    /**
     * Registration happens in init, so creating the object is all it takes to start listening.
     * Keeping a reference is not needed for the callbacks to fire.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // isInstance also matches subclasses of onboardingClass, not just that exact class.
        if (onboardingClass.isInstance(activity)) {
            displayTracker.markDisplayed()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (onboardingClass.isInstance(activity)) {
            displayTracker.reportIfDisplayed()
            // Unregistering here ends all further callbacks, including later starts of the same
            // activity.
            application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        //do nothing
    }

    override fun onActivityResumed(activity: Activity) {
        //do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        //do nothing
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        //do nothing
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        //do nothing
    }
}
