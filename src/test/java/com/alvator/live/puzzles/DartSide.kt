package com.alvator.live.puzzles

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side over the engine stand-in's messenger: calls, event streams, calls from the app. */
class DartSide(private val executor: DartExecutor) {

    /** A method channel's answer: a value, an error (code and message) or not implemented. */
    data class Reply(val value: Any? = null, val code: String? = null, val message: String? = null, val notImplemented: Boolean = false)

    /** The app's calls to Dart, by channel. */
    val calls = mutableMapOf<String, MutableList<MethodCall>>()

    fun call(channel: String, method: String, args: Any? = null): Reply {
        var answer: Reply? = null
        // As Dart's event loop goes on after a call, the main looper runs: replies may come later.
        executor.sendFromDart(channel, MethodCall(method, args)) { envelope ->
            MethodChannel.decodeEnvelope(envelope, object : MethodChannel.Result {
                override fun success(result: Any?) { answer = Reply(value = result) }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    answer = Reply(code = errorCode, message = errorMessage)
                }
                override fun notImplemented() { answer = Reply(notImplemented = true) }
            })
        }
        shadowOf(Looper.getMainLooper()).idle()
        return answer ?: error("no reply on $channel $method")
    }

    /** Listens on an event channel; the list fills with the events as they come. */
    fun listen(channel: String): List<Any?> {
        val events = mutableListOf<Any?>()
        executor.setDartMessageHandler(channel) { envelope, reply ->
            events.add((envelope as List<*>?)?.first())
            reply.reply(null)
        }
        check(call(channel, "listen").code == null)
        return events
    }

    /** Records the app's calls to Dart on a method channel, answering each with null. */
    fun record(channel: String): List<MethodCall> {
        val list = calls.getOrPut(channel) { mutableListOf() }
        executor.setDartMessageHandler(channel) { message, reply ->
            list.add(message as MethodCall)
            reply.reply(listOf(null))
        }
        return list
    }
}
