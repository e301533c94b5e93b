package app.analytics.daysinstall

import android.content.Context

/**
 * Reads PackageInfo on every access. firstInstallTime stays the same across app updates.
 */
val Context.installTimeInMillis: Long
    get() = packageManager.getPackageInfo(packageName, 0).firstInstallTime
