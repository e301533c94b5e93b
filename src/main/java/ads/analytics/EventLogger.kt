/*
 * Sink that receives each ad event as a name and optional string parameters.
 */
package ads.analytics

interface EventLogger {
    fun logEvent(name: String, params: Map<String, String>?)
}
