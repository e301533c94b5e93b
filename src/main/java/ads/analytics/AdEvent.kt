/*
 * Common shape for a logged ad event: an event name plus optional string parameters.
 */
package ads.analytics

sealed interface AdEvent {
    val name: String
    val params: Map<String, String>?
}
