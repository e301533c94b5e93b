/*
 * A filter that rejects every event; it is the default extra filter.
 */
package analytics.appsflyer

import analytics.EventFilter

class NoOpEventFilter : EventFilter {

    override fun accepts(eventName: String, params: Map<String, String>): Boolean = false
}
