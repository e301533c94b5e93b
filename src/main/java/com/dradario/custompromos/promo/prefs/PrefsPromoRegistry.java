/*
 * PromoCounters backed by one private SharedPreferences file named PROMO_PREFS, which holds every
 * promo counter under its own key.
 */
package com.dradario.custompromos.promo.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.custompromos.Counter;
import com.dradario.custompromos.PromoCounters;

public class PrefsPromoRegistry extends PromoCounters {
    /**
     * The strong reference here keeps each PrefsCounter's weak reference resolvable while the
     * registry is reachable.
     */
    private SharedPreferences prefs;

    public PrefsPromoRegistry(Context context) {
        prefs = openPrefs(context);
    }

    public static SharedPreferences openPrefs(Context context) {
        return context.getSharedPreferences("PROMO_PREFS", Context.MODE_PRIVATE);
    }

    @Override
    protected Counter counterByKey(String key) {
        // A new object on every call; state lives in the preferences, so counters with the same
        // key share one value.
        return new PrefsCounter(prefs, key);
    }
}
