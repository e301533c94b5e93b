package com.alvator.live.puzzles

import ads.analytics.EventLogger
import analytics.Analyst

class AnalyticsTracker(private val analyst: Analyst) : EventLogger {

    override fun logEvent(eventName: String, params: Map<String, String>?) {
        // Null params are logged as a bare event, not as one with empty parameters.
        if (params != null) {
            analyst.logEvent(eventName, params)
        } else {
            analyst.logEvent(eventName)
        }
    }
}
