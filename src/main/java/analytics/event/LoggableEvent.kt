package analytics.event

/**
 * An event that carries its own name and params to log.
 */
interface LoggableEvent : Event {
    val eventName: String
    val params: Map<String, String>
}
