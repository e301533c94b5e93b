/*
 * Web promo showing either a URL or inline HTML, both read once at construction.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.PromoCounters;

import org.json.JSONObject;

public class WebPromo extends RotatingPromo {
    private String srcUrl, srcHtml;

    public WebPromo(final JSONObject json, PromoCounters promoCounters) {
        super(json, promoCounters);
        // Read when currentIndex is still 0, so with array values these hold the first entry and
        // do not follow later setCurrentIndex calls.
        srcUrl = getStringOrDefault(json, "src_url", null);
        srcHtml = getStringOrDefault(json, "src_html", null);
        // Only debug builds reject a promo with neither source; other builds keep both null.
        if (srcUrl == null && srcHtml == null && ConfigManager.isDebugBuild()) {
            throw new IllegalStateException("url and html can't be null");
        }
    }

    public String getSrcHtml() {
        return srcHtml;
    }

    public String getSrcUrl() {
        return srcUrl;
    }
}
