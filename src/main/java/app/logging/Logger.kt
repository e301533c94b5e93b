/*
 * Event-logging contract whose name-only overload defaults to an empty parameter map.
 */
package app.logging

interface Logger {

    fun logEvent(name: String) {
        logEvent(
            name = name,
            params = emptyMap()
        )
    }

    fun logEvent(name: String, params: Map<String, String>)
}
