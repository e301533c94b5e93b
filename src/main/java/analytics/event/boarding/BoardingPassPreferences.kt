/*
 * Stores the three boarding flags as booleans in a private SharedPreferences file, so they persist
 * across launches. Each property delegates to a PreferenceDelegate. The delegate reads its key on
 * every get, defaulting to false, and writes it on every set.
 */
package analytics.event.boarding

import app.consent.ConsentSettings
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

internal class BoardingPassPreferences(context: Context) : ConsentSettings {

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val wasBoardingShownPref = PreferenceDelegate(preferences, KEY_WAS_BOARDING_SHOWN, false)
    private val wereEventsLoggedPref = PreferenceDelegate(preferences, KEY_WERE_EVENTS_LOGGED, false)
    private val wasDataMigratedPref = PreferenceDelegate(preferences, KEY_WAS_DATA_MIGRATED, false)

    override var wasBoardingShown: Boolean by wasBoardingShownPref
    override var wereEventsLogged: Boolean by wereEventsLoggedPref
    override var wasDataMigrated: Boolean by wasDataMigratedPref

    private class PreferenceDelegate(
        private val preferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Boolean
    ) {

        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = preferences.getBoolean(key, defaultValue)

        @SuppressLint("ApplySharedPref")
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            // commit blocks until the write is stored, so the value is on disk before the setter
            // returns, at the cost of disk work on the calling thread.
            preferences.edit().putBoolean(key, value).commit()
        }
    }

    companion object {
        /**
         * Renaming the file or keys makes the stored flags read as false again. The migration then
         * runs again, and the pass names can be logged again.
         */
        private const val PREFS_NAME = "com.dradario.analytics.common.event.boardingpass"

        private const val KEY_WAS_BOARDING_SHOWN = "KEY_WAS_BOARDING_SHOWN"
        private const val KEY_WERE_EVENTS_LOGGED = "KEY_WERE_EVENTS_LOGGED"
        private const val KEY_WAS_DATA_MIGRATED = "KEY_WAS_DATA_MIGRATED"
    }
}
