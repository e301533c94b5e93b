/*
 * Receives the Application once MopubSdk's initialization listener reports completion.
 */
package ads.mopub

import android.app.Application

interface AppTracker {
    fun onApplicationCreate(application: Application)
}
