/*
 * Adapts a BufferedAnalyst to the Tracker library. The constructor configures and initializes the
 * tracker and registers a session listener that calls resume() when a session starts. It also
 * forwards activity start and stop callbacks to the tracker through LifecycleCallbacks. Each
 * sendEvent overload passes its arguments straight to Tracker.logEvent.
 */
package app.amplitude

import android.app.Application
import analytics.BufferedAnalyst
import tracker.SessionListener
import tracker.Tracker

class AmplitudeAnalytics(
    app: Application,
    id: String
) : BufferedAnalyst() {

    init {
        val amplitude: Tracker.Setup = Tracker.Setup()

        amplitude.trackSessionEvents(true)

        amplitude.trackOpenCloseEvents(true)

        amplitude.setMinSessionTime(3)

        // Notify the analyst when a session starts
        amplitude.setSessionListener(object : SessionListener {
            override fun onSessionStarted() = resume()
        })

        // Runs after every Setup option is set, and the lifecycle callbacks are registered only
        // after this call.
        amplitude.initialize(app, id)

        // Forward Activity `onStart/onStop` callbacks to the tracker
        app.registerActivityLifecycleCallbacks(
            LifecycleCallbacks(
                OnStartAction::trackStart,
                OnStopAction::trackStop
            )
        )
    }

    override fun setDebugMode(enabled: Boolean) {
    }

    override fun sendEvent(event: String) {
        Tracker.logEvent(event)
    }

    override fun sendEvent(event: String, params: Map<String, String>) {
        Tracker.logEvent(event, params)
    }

    override fun sendEvent(event: String, timed: Boolean) {
        Tracker.logEvent(event, timed)
    }

    override fun sendEvent(event: String, params: Map<String, String>, timed: Boolean) {
        Tracker.logEvent(event, params, timed)
    }
}
