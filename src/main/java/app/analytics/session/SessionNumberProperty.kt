/*
 * Adds a "session" entry from the provider to the default params, reading the current session
 * number each time they are requested.
 */
package app.analytics.session

import analytics.Analyst
import analytics.base.BaseAnalyst

class SessionNumberProperty(analyst: Analyst,
                            private val sessionNumberProvider: SessionNumberProvider) : BaseAnalyst(analyst) {
    override val defaultParams: Map<String, Any>
        get() = mapOf(sessionParam)

    private val sessionParam
        get() = "session" to sessionNumberProvider.getSessionNumber()
}
