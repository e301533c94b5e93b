/*
 * Output of the configuration module: the args plus raw and filtered purchase streams.
 */
package com.dradario.custompromos.configuration;

import io.reactivex.Observable;

import java.util.Map;
import java.util.Set;

public interface ConfigurationResult {

    Map<String, String> getParams();

    Observable<Set<String>> getFilteredPurchases();

    Observable<Set<String>> getRawPurchases();
}
