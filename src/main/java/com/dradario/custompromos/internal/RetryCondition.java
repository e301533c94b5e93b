package com.dradario.custompromos.internal;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.ConfigResponse;
import com.dradario.custompromos.config2.ConfigLoader;

import g.b.t.c_2;

public class RetryCondition implements c_2<Integer, Throwable, Boolean> {

    private int maxAttempts;
    private ConfigManager manager;
    private ConfigLoader loader;
    private c_2<ConfigLoader, Integer, ConfigResponse> fetcher;

    public RetryCondition(ConfigManager manager,
                          ConfigLoader loader,
                          c_2<ConfigLoader, Integer, ConfigResponse> fetcher, int maxAttempts) {
        this.fetcher = fetcher;
        this.maxAttempts = maxAttempts;
        this.manager = manager;
        this.loader = loader;
    }

    /**
     * Returns false once attempt exceeds maxAttempts; attempt equal to maxAttempts still fetches.
     */
    @Override
    public Boolean a(Integer attempt, Throwable throwable) throws Exception {
        if (attempt > maxAttempts) {
            return false;
        }
        // A failing fetch throws out of here, so onSuccess is skipped.
        final ConfigResponse response = fetcher.a(loader, attempt);
        // Success is reported before returning true, even on retries.
        manager.onSuccess(response);
        return true;
    }
}
