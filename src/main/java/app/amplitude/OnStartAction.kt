package app.amplitude

import android.app.Activity
import tracker.Tracker

/**
 * [Activity.onStart] callback implementation
 *
 */
internal object OnStartAction {
    /** Perform track start action */
    fun trackStart(activity: Activity) = Tracker.onActivityStarted(activity)
}
