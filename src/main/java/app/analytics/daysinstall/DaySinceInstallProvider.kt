/*
 * Source of the whole number of days since the app was installed.
 */
package app.analytics.daysinstall

interface DaySinceInstallProvider {
    fun getDaysSinceInstall() : Int
}
