/*
 * Immutable config payload tagged with its origin (network, cache or default) plus response
 * headers. The factory methods check the JSON up front, so a response holds either parseable JSON
 * or an error.
 */
package com.dradario.custompromos;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse {

    private final Source source;
    private final Map<String, String> headers;
    private final String json;
    private final Exception error;

    private ConfigResponse(Source source, Map<String, String> headers, String json, Exception exception) {
        this.source = source;
        this.headers = headers;
        this.json = json;
        this.error = exception;
    }

    public static ConfigResponse fromNetwork(Map<String, String> headers, String json) {
        return create(Source.NETWORK, headers, json);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException("json is invalid");
        }
    }

    public Source getSource() {
        return source;
    }

    /**
     * True for error responses and for any response without JSON; responses from create always
     * have one or the other.
     */
    public boolean hasError() {
        return error != null || json == null;
    }

    public static ConfigResponse fromDefault(String json) {
        return create(Source.DEFAULT, Collections.<String, String>emptyMap(), json);
    }

    /**
     * Parses once only as a check. A null header map or null JSON, or an unparseable string,
     * becomes an error response that keeps the intended source.
     */
    private static ConfigResponse create(Source source, Map<String, String> headers, String json) {
        if (headers == null || json == null) {
            return fromError(source, new IllegalArgumentException("provider and json can't be null!!"));
        }
        try {
            new JSONObject(json);
            return new ConfigResponse(source, headers, json, null);
        } catch (JSONException e) {
            return fromError(source, e);
        }
    }

    /**
     * Headers and JSON stay null, so hasError is always true for the result.
     */
    public static ConfigResponse fromError(Source source, Exception exception) {
        return new ConfigResponse(source, null, null, exception);
    }

    /**
     * Copy with only the source changed; the manager's caching path uses it to relabel a config as
     * CACHE before saving.
     */
    public ConfigResponse withSource(Source source) {
        return new ConfigResponse(source, headers, json, error);
    }

    public Exception getError() {
        return error;
    }

    public enum Source {NETWORK, CACHE, DEFAULT}
}
