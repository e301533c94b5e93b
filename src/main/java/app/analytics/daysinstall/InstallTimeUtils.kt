package app.analytics.daysinstall

import android.content.Context
import com.dradario.custompromos.util.TimeUtils

/**
 * Reads PackageInfo on every access. firstInstallTime stays the same across app updates.
 */
val Context.installTimeInMillis: Long
    get() = packageManager.getPackageInfo(packageName, 0).firstInstallTime

/**
 * Local midnight at the start of the day that holds the given time.
 */
fun startOfDay(timeInMillis: Long): Long = TimeUtils.normalize(timeInMillis)

/**
 * Whole days in the given span.
 */
fun millisToDays(millis: Long): Int = TimeUtils.toDays(millis).toInt()
