/*
 * Dialog promo that adds nothing to DialogPromo's rotation and text lookups.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.PromoCounters;

import org.json.JSONObject;

public class SimpleDialogPromo extends DialogPromo {

    public SimpleDialogPromo(final JSONObject json, PromoCounters promoCounters) {
        super(json, promoCounters);
    }
}
