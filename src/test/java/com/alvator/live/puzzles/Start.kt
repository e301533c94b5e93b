package com.alvator.live.puzzles

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import com.dradario.custompromos.settle
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start: runs the app under Robolectric as a device starts it and prints the channels that are
 * open. Given -Dpromos=FILE, FILE's promo config is left where an earlier download would have before
 * the app starts. Given -Dcalls=FILE it plays the Dart side: each line "channel method args" (args a JSON
 * value, or nothing) is sent on that method channel and the reply printed; events and the app's
 * calls to Dart are printed as they come. Surefire's default includes skip it:
 * mvn -q test -Dtest=Start [-Dpromos=FILE] [-Dcalls=FILE]
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        System.getProperty("promos")?.let { cachePromoConfig(File(it).readText()) }
        val file = System.getProperty("calls")
        lateinit var dart: DartSide
        startApp {
            val executor = it.flutterEngine.dartExecutor
            val handlers = executor.platformHandlers
            println("channels open:")
            handlers.forEach { (name, handler) -> println("  ${if (handler is EventChannel.StreamRequestHandler) "event " else "method"} $name") }
            if (file == null) return@startApp

            executor.setDartMessageHandler(null) { message, reply ->
                val call = message as MethodCall
                println("app calls Dart: ${call.method} ${call.arguments}")
                reply.reply(listOf(null))
            }
            dart = DartSide(executor)
            handlers.filterValues { it is EventChannel.StreamRequestHandler }.keys.forEach { name ->
                executor.setDartMessageHandler(name) { envelope, reply ->
                    println("event on $name: ${if (envelope == null) "end of stream" else (envelope as List<*>).first()}")
                    reply.reply(null)
                }
                dart.call(name, "listen")
            }
        }
        File(file ?: return).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val parts = line.split(Regex("\\s+"), limit = 3)
            val args = parts.getOrNull(2)?.let { plain(JSONTokener(it).nextValue()) }
            println("> $line")
            val reply = dart.call(parts[0], parts.getOrElse(1) { "" }, args)
            println("< " + when {
                reply.notImplemented -> "not implemented"
                reply.code != null -> "error ${reply.code} ${reply.message}"
                else -> "success ${reply.value}"
            })
            // Work that other threads (io, network) hand back to the main looper comes in meanwhile.
            settle()
        }

        val app = RuntimeEnvironment.getApplication()
        println("notifications posted:")
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.forEach {
            println("  ${it.channelId}: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}")
        }
        println("alarms set:")
        shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.forEach {
            println("  at ${it.triggerAtTime}: ${it.operation}")
        }
        println("activities started:")
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("  $it") }
    }

    /** A JSON value as the plain values that a channel carries. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
