/*
 * Stores each AdStats counter as an int in a private SharedPreferences file through a small
 * delegate. Every read goes to preferences, and every write is committed synchronously.
 */
package ads.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

internal class AdStatsStore(context: Context) : AdStats {
    private val preferences = context.getSharedPreferences("com.dradario.android.advt", Context.MODE_PRIVATE)

    /**
     * Each property has its own key, and a key that was never written reads as 0.
     */
    override var sessionNumber by PreferenceIntDelegate(preferences, "KEY_SESSION_NUMBER", 0)
    override var interstitialImpressionsCountInSession by PreferenceIntDelegate(preferences, "KEY_INTERSTITIAL_IMPRESSIONS_COUNT_IN_SESSION", 0)
    override var fullScreenAdImpressionsCount by PreferenceIntDelegate(preferences, "KEY_FULL_SCREEN_AD_IMPRESSIONS_COUNT", 0)

    private class PreferenceIntDelegate(
        private val preferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Int
    ) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return preferences.getInt(key, defaultValue)
        }

        @SuppressLint("ApplySharedPref")
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            // commit blocks until the value is written, so it is durable when the setter returns;
            // the suppressed lint warning concerns this choice over apply.
            preferences.edit().putInt(key, value).commit()
        }
    }
}
