/*
 * Serves parts of the features JSON by name. contains reports whether the name maps to a JSON
 * object. get wraps that object in a new ConfigPartLoader on each call. All loaders share the
 * product IDs, the logger and one AnnotatedStateResolver built over the given parser map.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.config.parse.ValueParser;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturesResult implements ConfigStore {

    private JSONObject features;
    private List<String> productIds;
    private Logger logger;
    private AnnotatedStateResolver stateResolver;

    public FeaturesResult(final JSONObject features,
                          final List<String> productIds,
                          final Map<Class, ValueParser> parsers,
                          final Logger logger) {
        this.features = features;
        this.productIds = productIds;
        this.logger = logger;
        stateResolver = new AnnotatedStateResolver(parsers, logger);
    }

    @Override
    public boolean contains(final String name) {
        try {
            features.getJSONObject(name);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public ConfigPartLoader get(final String name) {
        // optJSONObject gives null both for a missing name and for a non-object value, so both
        // cases return null.
        final JSONObject item = features.optJSONObject(name);
        if (item == null) {
            return null;
        }
        return wrap(item);
    }

    private ConfigPartLoader wrap(final JSONObject item) {
        return new ConfigPartLoader(item, productIds, stateResolver, logger);
    }
}
