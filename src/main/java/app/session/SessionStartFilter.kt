/*
 * Accepts only SessionStartEvent instances, so the handler's unchecked cast holds.
 */
package app.session

import analytics.event.Event

object SessionStartFilter {
    fun accepts(event: Event): Boolean = event is SessionStartEvent
}
