package app.analytics.daysinstall

import android.content.Context

/**
 * Reads PackageInfo on every access. firstInstallTime stays the same across app updates.
 */
val Context.installTimeInMillis: Long
    get() = packageManager.getPackageInfo(packageName, 0).firstInstallTime

/**
 * Local midnight at the start of the day that holds the given time.
 */
fun startOfDay(timeInMillis: Long): Long = java.util.Calendar.getInstance().run {
    this.timeInMillis = timeInMillis
    set(java.util.Calendar.HOUR_OF_DAY, 0)
    set(java.util.Calendar.MINUTE, 0)
    set(java.util.Calendar.SECOND, 0)
    set(java.util.Calendar.MILLISECOND, 0)
    this.timeInMillis
}

/**
 * Whole days in the given span.
 */
fun millisToDays(millis: Long): Int = java.util.concurrent.TimeUnit.MILLISECONDS.toDays(millis).toInt()
