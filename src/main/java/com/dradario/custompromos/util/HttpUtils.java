package com.dradario.custompromos.util;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * One entry per header name, the last value winning. Header names are case-insensitive, and so
     * is the map's lookup.
     */
    public static Map<String, String> headersToMap(Headers headers) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            map.put(headers.name(i), headers.value(i));
        }
        return map;
    }
}
