/*
 * Carries one pipeline stage's output together with the ConfigResponse it came from, or only an
 * error. hasError looks solely at the error, so a Result with null data still counts as a success.
 */
package com.dradario.custompromos;

import org.json.JSONObject;

public class Result<D> {

    public final D data;
    public final ConfigResponse config;
    private Throwable error;

    public Result(D data, ConfigResponse config) {
        this.data = data;
        this.config = config;
    }

    public Throwable getError() {
        return error;
    }

    public JSONObject getJson() {
        return config.toJson();
    }

    public ConfigResponse getConfig() {
        return config;
    }

    public boolean hasError() {
        return error != null;
    }


    /**
     * Error Results have null data and config, so callers must check hasError before using
     * getConfig or getJson.
     */
    public Result(Throwable error) {
        data = null;
        config = null;
        this.error = error;
    }
}
