/*
 * Extension that reads the app's first install time, in epoch milliseconds, from the package
 * manager's info for its own package.
 */
@file:JvmName("InstallTime")

package com.dradario.custompromos.util

import android.content.Context

internal fun Context.getInstallTimeMillis(): Long {
    return packageManager.getPackageInfo(packageName, 0).firstInstallTime
}
