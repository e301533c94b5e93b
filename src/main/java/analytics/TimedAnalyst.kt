package analytics

/**
 * Backend calls that BufferedAnalyst routes to by params presence and timed flag.
 */
interface TimedAnalyst {

    fun logTimedEvent(event: String, params: Map<String, String>, timed: Boolean)

    fun logEventWithFlag(event: String, timed: Boolean)

    fun logEndedEvent(event: String)

    fun logEndedEvent(event: String, params: Map<String, String>)
}
