package com.alvator.live.puzzles

import ads.analytics.EventLogger
import analytics.Analyst

class AnalyticsTracker(private val analyst: Analyst) : EventLogger {

    override fun logEvent(eventName: String, map: Map<String, String>?) {
        // A null map is logged as a bare event, not as one with empty parameters.
        if (map != null) {
            analyst.logEvent(eventName, map)
        } else {
            analyst.logEvent(eventName)
        }
    }
}
