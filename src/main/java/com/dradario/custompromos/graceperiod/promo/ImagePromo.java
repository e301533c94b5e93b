/*
 * Image promo that picks its image per device type, falling back to a shared image key, on top of
 * scheme-filtered rotation.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.PromoCounters;

import org.json.JSONObject;

public class ImagePromo extends SchemeFilteredPromo {
    private final boolean tablet;

    protected ImagePromo(JSONObject json, PromoCounters promoCounters, boolean isTablet) {
        super(json, promoCounters);
        this.tablet = isTablet;
    }

    /**
     * The scheme checker is static and shared, kept as SchemeFilteredPromo.keepSchemeChecker says.
     */
    public static ImagePromo create(JSONObject json, PromoCounters promoCounters, SchemeChecker schemeChecker, boolean isTablet) {
        // Must come before construction: the schemeIndices field initializer in
        // SchemeFilteredPromo calls the checker as soon as urlScheme is present.
        keepSchemeChecker(schemeChecker);
        return new ImagePromo(json, promoCounters, isTablet);
    }

    public String getImageSource() {
        // For example, with tablet true and src_image_tablet missing or empty, src_image is
        // returned, itself passed through the rotating readString.
        String key = tablet ? "src_image_tablet" : "src_image_phone";
        String value = getStringOrDefault(getJson(), key, null);
        if (value == null || value.isEmpty()) {
            value = getStringOrDefault(getJson(), "src_image", null);
        }
        return value;
    }
}
