/*
 * Wraps logging in a five-method interface, and INSTANCE writes each call to android.util.Log at
 * error, verbose or debug level.
 */
package com.dradario.custompromos.analytics;

import android.util.Log;

public interface Logger {
    void error(String tag, String msg);

    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void errorWithCause(String tag, Throwable throwable);

    void errorWithThrowable(String tag, String message, Throwable exception);

    final Logger INSTANCE = new Logger() {
        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void errorWithCause(String tag, Throwable throwable) {
            // The message is the throwable's own string form, and the throwable is also passed so
            // that its stack trace is logged.
            Log.e(tag, "Throwable = " + throwable, throwable);
        }

        @Override
        public void errorWithThrowable(String tag, String message, Throwable exception) {
            Log.e(tag, message, exception);
        }
    };
}
