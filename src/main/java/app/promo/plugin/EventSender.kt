/*
 * Turns analytics events into string maps, with the event name stored under the constructor's key,
 * and streams them to Dart.
 */
package app.promo.plugin

import com.dradario.custompromos.analytics.AnalyticsSink

internal class EventSender constructor(private val eventNameParam: String): EventStreamHandler(), AnalyticsSink {

    override fun track(event: String, params: MutableMap<String, String>) {
        // This writes into the caller's own map, and any existing value under this key is
        // overwritten.
        params[eventNameParam] = event
        sendParams(params)
    }

    override fun send(event: String) {
        sendParams(mapOf(eventNameParam to event))
    }
}
