/*
 * Context helpers that fetch system services, the app's launch intent and whether the app is in
 * the foreground. getDrawableResId resolves a drawable by name and returns failure code "103"
 * instead of throwing when it is absent.
 */
package com.dradario.plugins.localnotifications.util

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import com.dradario.plugins.localnotifications.result.ResultFailure as Failure
import com.dradario.plugins.localnotifications.result.DataResult as Result

internal fun Context.getAlarmManager() = getSystemService(Context.ALARM_SERVICE) as AlarmManager

internal fun Context.getApplication() = applicationContext as Application

/**
 * This is null when the package has no launcher activity.
 */
internal fun Context.getLaunchIntent(): Intent? = packageManager.getLaunchIntentForPackage(packageName)

internal fun Context.isAppInForeground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningAppProcesses = activityManager.runningAppProcesses
    // runningAppProcesses can be null, and a null or empty list is treated as not in the
    // foreground.
    if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
        return false
    }
    for (runningAppProcess in runningAppProcesses) {
        // A process counts only if it is at IMPORTANCE_FOREGROUND and its pkgList includes this
        // package, so another app's foreground process never matches.
        if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.pkgList.contains(
                packageName
            )
        ) {
            return true
        }
    }
    return false
}

internal fun Context.getDrawableResId(resourcesIconName: String): Result<Int> {
    // getIdentifier returns 0 when no drawable with that name exists, so a name like "ic_missing"
    // leads to failure "103".
    val iconId = resources.getIdentifier(resourcesIconName, "drawable", packageName)
    return if (iconId != 0) {
        Result.Success(iconId)
    } else {
        Result.FailureResult(
            Failure(
                "103",
                "Drawable with $resourcesIconName icon name was not found!"
            )
        )
    }
}
