package com.dradario.custompromos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dradario.custompromos.segments.condition.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the promo library knows of the device and the user, kept in the private "DeviceInfo"
 * preferences file where it must outlast a run.
 */
public final class DeviceInfo {
    private static final String PURCHASES_KEY = "cached_purchases";
    private static final String IN_APPS_KEY = "saved_in_apps";
    private static final String VERSIONS_KEY = "installed_versions";
    private static final String SESSION_END_KEY = "previous_session_time";
    private static final String PERCENT_KEY_PREFIX = "percent_";

    private DeviceInfo() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
    }

    public static Version getAppVersion(Context context) {
        try {
            return new Version(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return new Version("0");
        }
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Every app version this install has run, oldest first; the current one is added when new.
     */
    public static synchronized List<Version> getInstalledVersions(Context context) {
        SharedPreferences preferences = preferences(context);
        String current = getAppVersion(context).toString();
        List<String> names = new ArrayList<>();
        String stored = preferences.getString(VERSIONS_KEY, "");
        if (!TextUtils.isEmpty(stored)) names.addAll(Arrays.asList(stored.split(",")));
        if (!names.contains(current)) {
            names.add(current);
            preferences.edit().putString(VERSIONS_KEY, TextUtils.join(",", names)).apply();
        }
        List<Version> versions = new ArrayList<>();
        for (String name : names) versions.add(new Version(name));
        return versions;
    }

    /**
     * The user's bucket from 0 to 99 for a percent group: drawn at random on first use, then kept.
     */
    public static synchronized int getPercent(Context context, String groupName) {
        SharedPreferences preferences = preferences(context);
        String key = PERCENT_KEY_PREFIX + groupName;
        if (!preferences.contains(key)) {
            preferences.edit().putInt(key, new Random().nextInt(100)).apply();
        }
        return preferences.getInt(key, 0);
    }

    /**
     * First install time, at local midnight of its day.
     */
    public static long getInstallDate(Context context) {
        return TimeUtils.normalize(InstallTime.getInstallTimeMillis(context));
    }

    /**
     * When the app last went to the background; now, when it never has.
     */
    public static long getPreviousSessionTime(Context context) {
        return preferences(context).getLong(SESSION_END_KEY, System.currentTimeMillis());
    }

    /**
     * The session ends now: the app goes to the background.
     */
    public static void resetSession(Context context) {
        preferences(context).edit().putLong(SESSION_END_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * True on the first session, or when the app has been in the background longer than the
     * grace period.
     */
    public static boolean isSessionExpired(Context context, long gracePeriodMillis) {
        SharedPreferences preferences = preferences(context);
        return !preferences.contains(SESSION_END_KEY)
                || System.currentTimeMillis() - preferences.getLong(SESSION_END_KEY, 0) > gracePeriodMillis;
    }

    public static void cachePurchases(Context context, Set<String> purchases) {
        preferences(context).edit().putStringSet(PURCHASES_KEY, new HashSet<>(purchases)).apply();
    }

    /**
     * Null when no purchases were ever cached.
     */
    public static List<String> getCachedPurchases(Context context) {
        Set<String> purchases = preferences(context).getStringSet(PURCHASES_KEY, null);
        return purchases == null ? null : new ArrayList<>(purchases);
    }

    /**
     * Null when none were saved.
     */
    public static Map<String, String> getSavedInApps(Context context) {
        String json = preferences(context).getString(IN_APPS_KEY, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> inApps = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                inApps.put(key, object.isNull(key) ? null : object.getString(key));
            }
            return inApps;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveInApps(Context context, Map<String, String> inApps) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (inApps == null) {
            editor.remove(IN_APPS_KEY);
        } else {
            editor.putString(IN_APPS_KEY, new JSONObject(inApps).toString());
        }
        editor.apply();
    }
}
