package com.dradario.custompromos.util;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * One entry per header name, the last value winning. Names are kept in lower case, so that a copy
     * of the map (the cached config's) still finds them; this map's own lookup ignores case.
     */
    public static Map<String, String> headersToMap(Headers headers) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            map.put(headers.name(i).toLowerCase(Locale.ROOT), headers.value(i));
        }
        return map;
    }
}
