/*
 * Decides for each failed attempt whether loading goes on, and on each allowed attempt pushes a
 * chosen response into the manager.
 */
package com.dradario.custompromos.internal;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.ConfigResponse;
import com.dradario.custompromos.config.ConfigLoader;

import io.reactivex.functions.BiFunction;

public class RetryCondition implements BiFunction<Integer, Throwable, Boolean> {

    private int maxAttempts;
    private ConfigManager manager;
    private ConfigLoader loader;
    private BiFunction<ConfigLoader, Integer, ConfigResponse> responseSelector;

    public RetryCondition(ConfigManager manager,
                          ConfigLoader loader,
                          BiFunction<ConfigLoader, Integer, ConfigResponse> responseSelector, int maxAttempts) {
        this.responseSelector = responseSelector;
        this.maxAttempts = maxAttempts;
        this.manager = manager;
        this.loader = loader;
    }

    @Override
    public Boolean apply(Integer attempt, Throwable throwable) throws Exception {
        // Only attempts above maxAttempts stop: with maxAttempts 3, attempt 3 still goes on and
        // attempt 4 returns false.
        if (attempt > maxAttempts) {
            return false;
        }
        // The throwable is ignored; the selector builds a response from the loader for this
        // attempt number, and onSuccess receives it before true is returned.
        final ConfigResponse response = responseSelector.apply(loader, attempt);
        manager.onSuccess(response);
        return true;
    }
}
