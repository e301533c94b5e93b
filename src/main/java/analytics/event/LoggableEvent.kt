package analytics.event

/**
 * Marker subtype of Event with no members of its own.
 */
interface LoggableEvent : Event
