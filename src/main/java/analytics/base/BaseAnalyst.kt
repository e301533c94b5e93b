/*
 * Decorates another Analyst by merging defaultParams, turned into strings, into every event before
 * delegating; setDebugMode is passed through unchanged.
 */
package analytics.base

import analytics.Analyst

abstract class BaseAnalyst(
    private val delegate: Analyst
) : Analyst {

    override fun setDebugMode(enabled: Boolean) {
        delegate.setDebugMode(enabled)
    }

    /**
     * Read again on every logEvent, through stringParams.
     */
    abstract val defaultParams: Map<String, Any>

    private fun stringParams(): Map<String, String> =
        defaultParams.mapValues { it.value.toString() }

    final override fun logEvent(event: String) {
        logEvent(event, emptyMap())
    }

    final override fun logEvent(event: String, params: Map<String, String>) {
        // With +, the right-hand map wins, so a default overrides a caller param of the same key;
        // e.g. {level=3} + {level=1} sends level=1.
        delegate.logEvent(event, params + stringParams())
    }
}
