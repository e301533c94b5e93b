package app.session

import analytics.event.LoggableEvent
import analytics.event.ReportableEvent

/**
 * Equality and hashCode use only hasPremium, so params added later never affect them.
 */
data class SessionStartEvent(private val hasPremium: Boolean) : ReportableEvent, LoggableEvent {
    /** A String constant name of this event. */
    override val eventName = "session_start"

    /** Optional params explaining this event. */
    override val params = mutableMapOf<String, String>()

    init {
        // Stored as "true" or "false", so every instance carries the subscriber key.
        putParam("subscriber", hasPremium.toString())
    }

    /** Add key-value pair to the params. */
    fun putParam(key: String, value: String) {
        params[key] = value
    }
}
