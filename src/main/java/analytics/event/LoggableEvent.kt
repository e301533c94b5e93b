package analytics.event

/**
 * Marker subtype of Event with no members of its own.
 */
interface LoggableEvent : Event {
    val eventName: String
    val params: Map<String, String>
}
