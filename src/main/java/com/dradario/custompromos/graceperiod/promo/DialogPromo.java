/*
 * Dialog promo whose texts come from readString, which RotatingPromo overrides, so each getter
 * returns the entry picked by the current rotation index, localized when that entry is a language
 * map.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.PromoCounters;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPromo extends RotatingPromo {
    public DialogPromo(final JSONObject json, PromoCounters promoCounters) {
        super(json, promoCounters);
    }

    public String getButtonAction() {
        // These text getters return null when the key is missing; getUrl below reports the failure
        // instead.
        return getStringOrDefault(getJson(), "buttonAction", null);
    }

    public String getButtonCancel() {
        return getStringOrDefault(getJson(), "buttonCancel", null);
    }

    public String getDescription() {
        return getStringOrDefault(getJson(), "description", null);
    }

    public String getTitle() {
        return getStringOrDefault(getJson(), "title", null);
    }

    public String getUrl() {
        try {
            // A missing url throws here, unlike the other getters; debug builds turn it into an
            // IllegalStateException, while other builds print the trace and return null.
            return readString(getJson(), "url");
        } catch (JSONException e) {
            e.printStackTrace();
            if (ConfigManager.isDebugBuild()) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
