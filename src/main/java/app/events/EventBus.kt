/*
 * Fans each event out to every registered listener in insertion order. Both subscribe and
 * addHandler append, so a handler added twice receives each event twice.
 */
package app.events

import analytics.event.Event

class EventBus : EventListener {
    private val handlers = mutableListOf<EventListener>()

    override fun onEvent(event: Event) {
        handlers.forEach { handler ->
            handler.onEvent(event)
        }
    }

    fun subscribe(handler: EventListener) {
        addHandler(handler)
    }

    fun addHandler(handler: EventListener) {
        handlers += handler
    }
}
