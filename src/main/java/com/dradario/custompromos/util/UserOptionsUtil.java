/*
 * Stores and reads the cached set of purchased items under a single key. A copy is taken both
 * ways, so neither the caller nor the preferences keeps the other's set.
 */
package com.dradario.custompromos.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The user's purchased items as the app last cached them, kept in the private "UserOptions"
 * preferences file.
 */
public final class UserOptionsUtil {
    private static final String PURCHASED_ITEMS_KEY = "cached_purchased_items";

    private UserOptionsUtil() {
    }

    private static SharedPreferences preferences(Context context) {
        // Uses the given context directly, whereas DeviceInfo goes through the application
        // context.
        return context.getSharedPreferences("UserOptions", Context.MODE_PRIVATE);
    }

    /**
     * The write is applied asynchronously, and a null items set throws when it is copied.
     */
    public static void setCachedPurchasedItems(Context context, Set<String> items) {
        preferences(context).edit().putStringSet(PURCHASED_ITEMS_KEY, new HashSet<>(items)).apply();
    }

    public static Collection<String> getCachedPurchasedItems(Context context) {
        // An absent key reads as an empty set, so the result is never null and can be changed
        // freely.
        return new HashSet<>(preferences(context).getStringSet(PURCHASED_ITEMS_KEY, Collections.<String>emptySet()));
    }
}
