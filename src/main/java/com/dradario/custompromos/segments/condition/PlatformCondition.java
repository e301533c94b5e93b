package com.dradario.custompromos.segments.condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The device type (PHONE or TABLET) is the platform the config names, or one of those it lists,
 * whatever their case.
 */
class PlatformCondition extends StringListCondition {
    PlatformCondition(String deviceType, String json) {
        super(deviceType, platforms(json));
    }

    private static List<String> platforms(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> platforms = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) platforms.add(array.getString(i));
            return platforms;
        } catch (JSONException e) {
            return Collections.singletonList(json);
        }
    }
}
