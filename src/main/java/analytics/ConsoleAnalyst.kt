/*
 * Prints events to standard output only after setDebugMode(true); until then every call does
 * nothing.
 */
package analytics

internal class ConsoleAnalyst : Analyst {

    private var debugEnabled = false

    override fun logEvent(event: String) {
        logEvent(event, null, null)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        logEvent(event, params, null)
    }

    override fun setDebugMode(enabled: Boolean) {
        debugEnabled = enabled
    }

    /**
     * A null params or timed is left out of the message; e.g. ("start", {a=1}, null) prints
     * Analyst event = [start], params = [{a=1}].
     */
    private fun logEvent(event: String, params: Map<String, String>?, timed: Boolean?) = if (debugEnabled) {
        var message = "Analyst event = [$event]"
        if (params != null) message += ", params = [$params]"
        if (timed != null) message += ", timed = [$timed]"
        println(message)
    } else Unit
}
