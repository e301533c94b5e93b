/*
 * Image promo with a close control whose icon size, close time, touch area and fill come from the
 * same JSON, each falling back to a fixed default when its key is missing or not convertible.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.PromoCounters;

import org.json.JSONObject;

public class CloseableImagePromo extends ImagePromo {

    protected CloseableImagePromo(JSONObject json, PromoCounters promoCounters, boolean isTablet) {
        super(json, promoCounters, isTablet);
    }

    /**
     * Registers the checker as ImagePromo.create does.
     */
    public static CloseableImagePromo create(JSONObject json, PromoCounters promoCounters, SchemeChecker schemeChecker, boolean isTablet) {
        // SchemeFilteredPromo reads the shared checker while the promo is being constructed, so
        // the checker has to be kept before the constructor runs.
        keepSchemeChecker(schemeChecker);
        return new CloseableImagePromo(json, promoCounters, isTablet);
    }

    @Override
    public String getImageSource() {
        return super.getImageSource();
    }

    public int getCloseIconSize() {
        return getJson().optInt("close_icon_size", 24);
    }

    public double getCloseTime() {
        return getJson().optDouble("close_time", 3);
    }

    public int getTouchAreaSize() {
        return getJson().optInt("touch_area_size", 30);
    }

    public boolean isCloseIconFilled() {
        return getJson().optBoolean("is_close_icon_filled", true);
    }
}
