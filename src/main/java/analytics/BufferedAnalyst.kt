/*
 * Holds events in a queue while paused and forwards them to the subclass's sendEvent overloads
 * once resumed. Events that arrive while ready are sent at once on the caller's thread, while
 * queued ones are sent in arrival order by resume. Since ready starts false, nothing reaches
 * sendEvent until resume is called at least once.
 */
package analytics

import java.util.LinkedList

abstract class BufferedAnalyst : TimedAnalyst, Analyst {

    @Volatile
    private var ready: Boolean = false

    fun resume() {
        ready = true
        // flushPending takes this same monitor again, which is allowed because JVM monitors are
        // reentrant.
        synchronized(pendingEvents) {
            if (pendingEvents.isNotEmpty()) flushPending()
        }
    }

    fun pause() {
        ready = false
    }

    override fun logEvent(event: String) {
        dispatchOrQueue(event, emptyMap(), false)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        dispatchOrQueue(event, params, false)
    }

    private fun dispatchOrQueue(name: String, params: Map<String, String>, timed: Boolean) {
        // toMap takes a snapshot, so later changes to the caller's map don't alter a queued event.
        val event = CachedEvent(name, params.toMap(), timed)

        // ready is read under the queue's lock, so a resume on another thread flushes after the add.
        synchronized(pendingEvents) {
            if (!ready) {
                pendingEvents.add(event)
                return
            }
        }
        send(event)
    }

    private fun send(event: CachedEvent) {
        // Picks the sendEvent overload from whether params are empty and whether timed is set;
        // e.g. ("open", {}, false) goes to sendEvent("open").
        when {
            event.params.isEmpty() && !event.timed -> sendEvent(event.name)
            event.params.isEmpty() && event.timed -> sendEvent(event.name, event.timed)
            event.params.isNotEmpty() && !event.timed -> sendEvent(event.name, event.params)
            event.params.isNotEmpty() && event.timed -> sendEvent(event.name, event.params, event.timed)
        }
    }

    private fun flushPending() {
        synchronized(pendingEvents) {
            // Subclass sendEvent runs while the lock is held, so logEvent calls from other threads
            // wait until the flush ends.
            for (cachedEvent in pendingEvents) {
                send(cachedEvent)
            }
            // Clearing happens only after every queued event is sent, under the same lock, so
            // nothing is added mid-iteration.
            pendingEvents.clear()
        }
    }

    private val pendingEvents = LinkedList<CachedEvent>()

    private data class CachedEvent(
        val name: String,
        val params: Map<String, String>,
        val timed: Boolean
    )
}
