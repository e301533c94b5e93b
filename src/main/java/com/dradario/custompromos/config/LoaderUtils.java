/*
 * Static helpers for config loading: reading a whole stream as UTF-8 text, and checking for a
 * connected network.
 */
package com.dradario.custompromos.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

public final class LoaderUtils {

    private LoaderUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String readString(InputStream stream) throws IOException {
        // Try-with-resources closes the buffered source, and with it the stream, even when reading
        // fails.
        try (BufferedSource source = Okio.buffer(Okio.source(stream))) {
            return source.readUtf8();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service gives no network info, which counts as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
