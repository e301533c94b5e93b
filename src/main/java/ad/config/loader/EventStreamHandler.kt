/*
 * Keeps the sink from the latest onListen so subclasses can push events through eventSink;
 * onCancel clears it, so eventSink is null while no listener is attached.
 */
package ad.config.loader

import io.flutter.plugin.common.EventChannel

abstract class EventStreamHandler : EventChannel.StreamHandler {
    private var sink: EventChannel.EventSink? = null

    protected val eventSink: EventChannel.EventSink?
        get() = this.sink

    override fun onCancel(arguments: Any?) {
        sink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.sink = events
    }
}
