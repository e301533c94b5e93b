/*
 * Supplies the package name, the app version name and the store name used to build config
 * requests. It also detects app version changes by comparing the installed version name with one
 * kept in private SharedPreferences. isVersionChanged both checks and updates the stored value, so
 * repeated calls return true at most once per change.
 */
package com.dradario.custompromos.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dradario.custompromos.ConfigManager;

public class VersionManager {

	private Context context;
	private ConfigManager.Store config;


	public VersionManager(Context context, ConfigManager.Store config) {
		this.context = context;
		this.config = config;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("VersionManager.Preferences", Context.MODE_PRIVATE);
	}

	public String getConfigName() {
		return config.storeName;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getVersionName() {
		return readVersionName(context);
	}

	public boolean isVersionChanged() {
		SharedPreferences preferences = getPreferences();
		// On first run the key is absent and yields null, which a non-null version name never
		// equals, so the first call reports a change.
		String versionInPrefs = preferences.getString("VersionManager.Version.Key", null);
		String currentVersion = readVersionName(context);
		boolean versionChanged = !currentVersion.equals(versionInPrefs);
		if (versionChanged) {
			// apply writes to disk asynchronously, but the in-memory preferences hold the new
			// value at once, so an immediate second call returns false.
			preferences.edit().putString("VersionManager.Version.Key", currentVersion).apply();
		}
		return versionChanged;
	}

	private static String readVersionName(Context context) {
		Context applicationContext = context.getApplicationContext();
		PackageManager manager = applicationContext.getPackageManager();
		String packageName = applicationContext.getPackageName();
		try {
			return manager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Fallback name when the package lookup fails; it is stored and compared like any
			// other version name.
			return "undefined";
		}
	}
}
