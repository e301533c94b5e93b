/*
 * Forwards every logged event to an Analyst, sending name-only events with an empty map.
 */
package app.logging

import analytics.Analyst

class AnalyticsLogger(private val analyst: Analyst) : Logger {
    override fun logEvent(name: String) {
        logEvent(name, emptyMap())
    }

    override fun logEvent(name: String, params: Map<String, String>) {
        analyst.logEvent(name, params)
    }
}
