package com.dradario.custompromos.configuration;

import g.b.h_2;

import java.util.Map;
import java.util.Set;

/**
 * Holds the args as given and both purchase values after each has gone through b().
 */
public class ConfigurationResultImpl implements ConfigurationResult {
    private Map<String, String> params;
    private h_2<Set<String>> filteredPurchases;
    private h_2<Set<String>> rawPurchases;

    public ConfigurationResultImpl(final Map<String, String> params,
                                   final h_2<Set<String>> rawPurchases,
                                   final h_2<Set<String>> filteredPurchases) {
        this.params = params;
        // Each value passes through b() once here, so the getters return the same instance on
        // every call.
        this.rawPurchases = rawPurchases.b();
        this.filteredPurchases = filteredPurchases.b();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public h_2<Set<String>> getFilteredPurchases() {
        return filteredPurchases;
    }

    @Override
    public h_2<Set<String>> getRawPurchases() {
        return rawPurchases;
    }
}
