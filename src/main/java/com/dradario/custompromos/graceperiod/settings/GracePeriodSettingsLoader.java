/*
 * Builds the grace-period settings from the session counter of a promo registry that is backed by
 * preferences, using the context it was given.
 */
package com.dradario.custompromos.graceperiod.settings;

import android.content.Context;

import com.dradario.custompromos.GracePeriodSettings;
import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry;

public class GracePeriodSettingsLoader {
    private final Context context;

    public GracePeriodSettingsLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new registry from the context, and nothing is kept between calls.
     */
    public GracePeriodSettings load() {
        return new GracePeriodSettings(new PrefsPromoRegistry(context).sessionCounter());
    }
}
