/*
 * Adapts the package manager to KeyValueStore: count returns this app's version code, and hasKey
 * treats its key as a package name and reports whether that package is installed.
 */
package com.dradario.custompromos.graceperiod;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradario.custompromos.KeyValueStore;

public class AppInfoProvider implements KeyValueStore {

    private Context context;

    public AppInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public int count() throws StoreException {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package surfaces as StoreException.
            throw new StoreException();
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public boolean hasKey(String key) {

        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(key, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }
}
