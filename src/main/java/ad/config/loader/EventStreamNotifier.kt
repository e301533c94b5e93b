/*
 * Sends one null success event to the current listener, and does nothing when none is listening.
 */
package ad.config.loader

class EventStreamNotifier : EventStreamHandler() {
    fun notifySuccess() {
        val sink = eventSink

        sink?.success(null)
    }
}
