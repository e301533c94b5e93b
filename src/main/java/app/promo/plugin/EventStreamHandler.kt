/*
 * Keeps the sink of the current Dart listener and posts maps to it on the main thread; while no
 * listener is attached, sent maps are dropped.
 */
package app.promo.plugin

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

internal abstract class EventStreamHandler : EventChannel.StreamHandler {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var eventSink: EventChannel.EventSink? = null


    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    protected fun sendParams(params: Map<String, String>) {
        // The sink is read only when the post runs, so a listener cancelled before then receives
        // nothing.
        mainHandler.post {
            eventSink?.success(params)
        }
    }
}
