/*
 * Promo config that adds no stored fields to PromoConfig; the getJson override widens the
 * inherited protected accessor to public.
 */
package com.dradario.custompromos.graceperiod.promo;

import org.json.JSONObject;

public class ActionPromoConfig extends PromoConfig {

    public ActionPromoConfig(final JSONObject json) {
        super(json);
        getStringOrDefault(json, "action", null);
    }

    @Override
    public JSONObject getJson() {
        return super.getJson();
    }
}
