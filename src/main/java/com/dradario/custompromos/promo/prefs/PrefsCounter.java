/*
 * Integer counter persisted under one key in SharedPreferences, held through a weak reference.
 */
package com.dradario.custompromos.promo.prefs;

import android.content.SharedPreferences;

import com.dradario.custompromos.Counter;

import java.lang.ref.WeakReference;

public class PrefsCounter extends Counter {
    /**
     * The preferences must be kept reachable elsewhere; once collected, every read and write
     * throws IllegalStateException.
     */
    private WeakReference<SharedPreferences> prefsRef;
    private String key;

    public PrefsCounter(SharedPreferences prefs, String name) {
        this.prefsRef = new WeakReference<>(prefs);
        this.key = name;
    }

    private SharedPreferences getPrefs() {
        SharedPreferences prefs = prefsRef.get();
        if (prefs == null) {
            throw new IllegalStateException("can't find SharedPreferences instance");
        }
        return prefs;
    }

    @Override
    public int getValue() {
        // An unset key reads as 0.
        return getPrefs().getInt(key, 0);
    }

    @Override
    public void setValue(int num) {
        // commit writes synchronously, so the value is stored before this returns.
        getPrefs().edit().putInt(key, num).commit();
    }
}
