/*
 * Wraps another Logger and passes each call on only when the configured minimum LogLevel allows
 * it, comparing the enum ordinals.
 */
package com.dradario.custompromos.internal;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.analytics.Logger;

public class FilteringLogger implements Logger {

    private ConfigManager.LogLevel level;
    private Logger delegate;

    public FilteringLogger(ConfigManager.LogLevel minLevel, Logger delegate) {
        this.level = minLevel;
        this.delegate = delegate;
    }

    @Override
    public void error(String logTag, String msg) {
        // Forwards when the configured level's ordinal is at most ERROR's, so every level declared
        // at or before ERROR lets errors through.
        if (this.level.ordinal() <= ConfigManager.LogLevel.ERROR.ordinal()) {
            delegate.error(logTag, msg);
        }
    }

    @Override
    public void verbose(String logTag, String msg) {
        if (this.level.ordinal() <= ConfigManager.LogLevel.VERBOSE.ordinal()) {
            delegate.verbose(logTag, msg);
        }
    }

    @Override
    public void debug(String logTag, String msg) {
        // This check tests equality instead of order, so debug messages pass only when the level
        // is exactly DEBUG.
        if (this.level == ConfigManager.LogLevel.DEBUG) {
            delegate.debug(logTag, msg);
        }
    }

    @Override
    public void errorWithCause(String logTag, Throwable throwable) {
        // Both throwable variants use the same ERROR threshold as error.
        if (this.level.ordinal() <= ConfigManager.LogLevel.ERROR.ordinal()) {
            delegate.errorWithCause(logTag, throwable);
        }
    }

    @Override
    public void errorWithThrowable(String logTag, String msg, Throwable throwable) {
        if (this.level.ordinal() <= ConfigManager.LogLevel.ERROR.ordinal()) {
            delegate.errorWithThrowable(logTag, msg, throwable);
        }
    }
}
