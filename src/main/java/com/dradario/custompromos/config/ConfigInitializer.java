package com.dradario.custompromos.config;

import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Global set-up for the promo library, done once: an error that a disposed stream can no longer
 * deliver (a config request cancelled mid-flight) is logged, not thrown on the thread it arose on.
 */
public final class ConfigInitializer {
    private static boolean initialized;

    private ConfigInitializer() {
    }

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Log.w("ConfigInitializer", "undeliverable error", throwable);
                }
            });
        }
    }
}
