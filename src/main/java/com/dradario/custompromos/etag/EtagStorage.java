/*
 * Stores ETag values per config URL in a private preferences file, alongside one reset flag shared
 * by all URLs. resetEtags sets the flag without deleting anything, and saveEtag stores a value and
 * then clears the flag.
 */
package com.dradario.custompromos.etag;

import android.content.Context;
import android.content.SharedPreferences;

public class EtagStorage {

    private static final String RESET_ETAG_KEY = "RESET_ETAG_KEY";

    private Context context;

    public EtagStorage(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("Etag Preferences", Context.MODE_PRIVATE);
    }

    private static String buildKey(String configUrl) {
        return "ETAG_KEY/" + configUrl;
    }

    public void resetEtags() {
        getPreferences()
                .edit()
                .putBoolean(RESET_ETAG_KEY, true)
                .apply();
    }

    public boolean hasEtag(String configUrl) {
        // The flag defaults to true, so before the first save no URL reports an ETag; getEtag
        // ignores the flag and can still return a value after a reset.
        return !getPreferences().getBoolean(RESET_ETAG_KEY, true)
                && getEtag(configUrl) != null;
    }

    public String getEtag(String configUrl) {
        String key = buildKey(configUrl);
        return getPreferences().getString(key, null);
    }

    public void saveEtag(String etag, String configUrl) {
        String key = buildKey(configUrl);
        getPreferences()
                .edit()
                .putString(key, etag)
                .apply();
        getPreferences()
                .edit()
                .putBoolean(RESET_ETAG_KEY, false)
                .apply();
    }
}
