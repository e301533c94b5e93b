/*
 * Adds a "day" entry, the days since install, to this analyst's default params, and recomputes it
 * on every read.
 */
package app.analytics.daysinstall

import analytics.Analyst
import analytics.base.BaseAnalyst

class DaySinceInstallProperty(analyst:Analyst, private val daySinceInstallProvider: DaySinceInstallProvider):
        BaseAnalyst(analyst) {
    override val defaultParams:Map<String, Any>
        get() = mapOf(dayParam)

    private val dayParam
        get() = "day" to daySinceInstallProvider.getDaysSinceInstall()
}
