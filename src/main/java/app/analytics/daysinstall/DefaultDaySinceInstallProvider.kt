/*
 * Counts days from local midnight of the install day up to now and adds offset. With the default
 * offset of 1, the install day itself reports 1.
 */
package app.analytics.daysinstall

import android.content.Context

class DefaultDaySinceInstallProvider(context: Context, private val offset:Int = 1) : DaySinceInstallProvider {
    private val appContext: Context = context.applicationContext

    override fun getDaysSinceInstall(): Int {
        val installTime = startOfDay(appContext.installTimeInMillis)
        return millisToDays(System.currentTimeMillis() - installTime) + offset
    }
}
