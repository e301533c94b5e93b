package com.dradario.custompromos.configuration;

import io.reactivex.Observable;

import java.util.Map;
import java.util.Set;

/**
 * Holds the args as given and both purchase values, each cached.
 */
public class ConfigurationResultImpl implements ConfigurationResult {
    private Map<String, String> params;
    private Observable<Set<String>> filteredPurchases;
    private Observable<Set<String>> rawPurchases;

    public ConfigurationResultImpl(final Map<String, String> params,
                                   final Observable<Set<String>> rawPurchases,
                                   final Observable<Set<String>> filteredPurchases) {
        this.params = params;
        // Each value is cached once here, so the getters return the same instance on every call.
        this.rawPurchases = rawPurchases.cache();
        this.filteredPurchases = filteredPurchases.cache();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Observable<Set<String>> getFilteredPurchases() {
        return filteredPurchases;
    }

    @Override
    public Observable<Set<String>> getRawPurchases() {
        return rawPurchases;
    }
}
