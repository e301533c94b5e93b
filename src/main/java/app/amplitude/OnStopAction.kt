package app.amplitude

import android.app.Activity
import tracker.Tracker

/**
 * [Activity.onStop] callback implementation
 *
 */
internal object OnStopAction {
    /** Perform track stop action */
    fun trackStop(activity: Activity) = Tracker.onActivityStopped(activity)
}
