/*
 * Stores promo objects as Gson JSON strings in SharedPreferences, keyed by name. Reads convert the
 * string back into the requested class, and writes and removals are applied asynchronously.
 */
package com.dradario.custompromos.graceperiod.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.custompromos.analytics.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Keeps each object as JSON in the private "PromoCache" preferences file.
 */
public class PromoCacheImpl implements PromoCache {
    private final SharedPreferences preferences;
    private final Logger logger;
    private final Gson gson = new Gson();

    public PromoCacheImpl(Context context, Logger logger) {
        this.preferences = context.getSharedPreferences("PromoCache", Context.MODE_PRIVATE);
        this.logger = logger;
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        // A key that was never saved returns null without any parsing.
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            logger.errorWithThrowable("PromoCache", "can't read " + key, e);
            return null;
        }
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public void save(String key, Object value) {
        // Any object is serialised with Gson. apply() updates the in-memory preferences at once
        // and writes to disk in the background.
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }
}
