/*
 * Base listener that passes an event to handle only when filter accepts it, casting it unchecked
 * to T. The filter must accept only events of type T, or a ClassCastException follows when the
 * subclass's handle receives the event.
 */
package app.events

import analytics.event.Event
import analytics.event.boarding.BoardingEvent
import analytics.event.boarding.BoardingPassEventHandler

abstract class EventHandler<T> : EventListener {

    abstract val filter: (Event) -> Boolean

    @Suppress("UNCHECKED_CAST")
    final override fun onEvent(event: Event) {
        if (filter.invoke(event)) {
            handle(event as T)
        }
    }

    abstract fun handle(event: T)

    /**
     * Writes two lines to standard output naming the skipped event's class, and has no other
     * effect.
     */
    protected fun logSkipped(event: BoardingEvent) {
        println(
            BoardingPassEventHandler::class.java.toString() + " skips " +
                event.javaClass.toString()
        )
        println(
            event.javaClass.toString() + " should " +
                "be handled by another" + EventListener::class.java.toString()
        )
    }
}
