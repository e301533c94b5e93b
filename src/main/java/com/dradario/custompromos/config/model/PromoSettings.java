/*
 * Holds promotion settings read from config keys, with defaults of no promotions, a session
 * timeout of 10 and no grace period.
 */
package com.dradario.custompromos.config.model;

import android.text.TextUtils;

import com.dradario.custompromos.serialization.ConfigField;
import com.dradario.custompromos.serialization.SerializedName;

public class PromoSettings {

    @SerializedName("promotions")
    @ConfigField
    private String promotions = "";

    @SerializedName("sessionTimeout")
    @ConfigField
    private Integer sessionTimeout = 10;


    @SerializedName("gracePeriodSeconds")
    @ConfigField
    private Long gracePeriodSeconds = null;

    public Long getGracePeriodSeconds() {
        return gracePeriodSeconds;
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b"; null or empty text gives an
     * empty array.
     */
    public String[] getPromotions() {
        if (TextUtils.isEmpty(promotions)) {
            return new String[0];
        }

        final String[] result = promotions.split(",");
        return result == null ? new String[0] : result;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

}
