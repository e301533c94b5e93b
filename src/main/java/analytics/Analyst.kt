/*
 * Contract for logging named analytics events, with optional string params and a debug switch.
 */
package analytics

interface Analyst {

    fun setDebugMode(enabled: Boolean)
    fun logEvent(event: String)
    fun logEvent(event: String, params: Map<String, String>)
}
