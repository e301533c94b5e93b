/*
 * Sending side of an analyst, with one overload for each combination of params present and timed
 * flag.
 */
package analytics

interface TimedAnalyst {

    fun sendEvent(event: String, params: Map<String, String>, timed: Boolean)

    fun sendEvent(event: String, timed: Boolean)

    fun sendEvent(event: String)

    fun sendEvent(event: String, params: Map<String, String>)
}
