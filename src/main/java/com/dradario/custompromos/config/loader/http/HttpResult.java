/*
 * Immutable holder of an HTTP status, a header map and a body; a null header map becomes an empty
 * unmodifiable map, while body may stay null.
 */
package com.dradario.custompromos.config.loader.http;

import java.util.Collections;
import java.util.Map;

public class HttpResult {
    public final int statusCode;
    public final Map<String, String> headers;
    public final String body;

    public HttpResult(int statusCode, Map<String, String> headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers != null ? Collections.unmodifiableMap(headers) : Collections.<String, String>emptyMap();
        this.body = body;
    }
}
