/*
 * Single-method callback that EventBus and every EventHandler implement to receive events.
 */
package app.events

import analytics.event.Event

interface EventListener {
    fun onEvent(event: Event)
}
