// Stand-in for the MoPub SDK (ad service): what MoPub reports of an impression.
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    private final String adUnitId;
    private final String adUnitFormat;

    public ImpressionData(String adUnitId, String adUnitFormat) {
        this.adUnitId = adUnitId;
        this.adUnitFormat = adUnitFormat;
    }

    public JSONObject getJsonRepresentation() {
        try {
            return new JSONObject().put("adunit_id", adUnitId).put("adunit_format", adUnitFormat);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
