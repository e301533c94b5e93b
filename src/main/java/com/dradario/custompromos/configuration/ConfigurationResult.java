package com.dradario.custompromos.configuration;

import g.b.h_2;

import java.util.Map;
import java.util.Set;

/**
 * Output of the configuration module: the args map, the raw purchase ids and the declared names
 * they map to.
 */
public interface ConfigurationResult {

    Map<String, String> getParams();

    h_2<Set<String>> getFilteredPurchases();

    h_2<Set<String>> getRawPurchases();
}
