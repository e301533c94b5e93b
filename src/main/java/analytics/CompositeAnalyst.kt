/*
 * Passes each call to every child analyst in list order, with a ConsoleAnalyst always added last.
 */
package analytics

internal class CompositeAnalyst(
    children: List<Analyst>
) : Analyst {

    /**
     * The copy means later changes to the caller's list have no effect, and the console child also
     * receives setDebugMode.
     */
    private val children = ArrayList<Analyst>(children).apply {
        add(ConsoleAnalyst())
    }

    override fun logEvent(event: String) {
        children.forEach { it.logEvent(event) }
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        children.forEach { it.logEvent(event, params) }
    }

    override fun setDebugMode(enabled: Boolean) {
        children.forEach { it.setDebugMode(enabled) }
    }
}
