/*
 * Accepts every Analyst call and does nothing; open so subclasses can override some calls.
 */
package analytics

open class NullAnalyst : Analyst{

    override fun setDebugMode(enabled: Boolean) {
    }

    override fun logEvent(event: String) {
    }

    override fun logEvent(event: String, params: Map<String, String>) {
    }
}
