/*
 * Adapts two plain functions to Application.ActivityLifecycleCallbacks: onActivityStarted runs the
 * onStart action and onActivityStopped runs the onStop action, while every other callback does
 * nothing. AmplitudeAnalytics registers one instance with OnStartAction::trackStart and
 * OnStopAction::trackStop, so activity start and stop reach the tracker.
 */
package app.amplitude

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity lifecycle callback holder
 *
 * @property onStart [Activity.onStart] invocation action
 * @property onStop [Activity.onStop] invocation action
 *
 */
internal class LifecycleCallbacks(
    private val onStart: (Activity) -> Unit,
    private val onStop: (Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStarted(activity: Activity) = onStart(activity)
    override fun onActivityStopped(activity: Activity) = onStop(activity)
}
