/*
 * Bridges a Flutter method channel named local_notifications to Android local notifications. Show
 * and schedule calls from Dart are parsed by DetailsBuilder into notification details and handed
 * to LocalNotificationManager, and each outcome is answered on the call's result. Attaching to an
 * activity builds the manager and the builder from the host Application, which must provide a
 * notifier, and records any notification info carried by the launching intent. Taps are reported
 * to Dart as notificationClicked with the notification id, either from new intents while the
 * activity runs or, for the launching intent, once Dart calls initialize.
 */
package com.dradario.plugins.localnotifications

import android.app.Application
import android.content.Intent
import push.local.LocalPushTracker
import app.plugin.ChannelPlugin
import com.dradario.plugins.localnotifications.entity.NotificationInfo
import com.dradario.plugins.localnotifications.parser.DetailsBuilder
import com.dradario.plugins.localnotifications.util.obtainArgument
import com.dradario.plugins.localnotifications.util.replyWithError
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class LocalNotificationsPlugin :
    ChannelPlugin("local_notifications"),
    FlutterPlugin,
    PluginRegistry.NewIntentListener {

    /**
     * Manager and builder stay null until onAttachedToActivity, so show and schedule calls that
     * arrive before it do nothing through the safe calls below.
     */
    private var notificationManager: LocalNotificationManager? = null
    private var detailsBuilder: DetailsBuilder? = null
    /**
     * Holds what parseNotificationInfo found in the intent that started the activity, or null when
     * it found nothing.
     */
    private var launchInfo: NotificationInfo? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> initialize(result)
            "showNotification" -> showNotification(call, result)
            "scheduleNotification" -> scheduleNotification(call, result)
            else -> super.onMethodCall(call, result)
        }
    }

    override fun onNewIntent(intent: Intent): Boolean {
        val info = notificationManager?.parseNotificationInfo(intent)
        if (info != null) {
            notifyNotificationClicked(info)
        }
        // True marks the intent as handled by this plugin; an intent without notification info
        // returns false so other listeners can take it.
        return info != null
    }

    private fun initialize(result: MethodChannel.Result) {
        // launchInfo is not cleared here, so each initialize call reports the launching
        // notification again.
        launchInfo?.let { notifyNotificationClicked(it) }
        result.success(null)
    }

    @Suppress("UNCHECKED_CAST")
    private fun scheduleNotification(call: MethodCall, result: MethodChannel.Result) {
        // Arguments that are not a map make this cast throw instead of producing an error reply.
        val arguments = call.arguments as Map<String, Any>
        // The nesting keeps details and the foreground flag in scope for the innermost step, which
        // passes all three values to scheduleNotification.
        detailsBuilder
            ?.buildDetails(arguments)
                ?.flatMap { details ->
                    obtainArgument<Boolean>(
                        arguments,
                        "doNotShowWhenAppIsInForeground"
                    )
                        .flatMap { doNotShowWhenAppIsInForeground ->
                            obtainArgument<Long>(arguments, "timeInMillis")
                                .map { timeInMillis ->
                                    notificationManager?.scheduleNotification(
                                        details,
                                        doNotShowWhenAppIsInForeground,
                                        timeInMillis
                                    )
                                }
                        }
                }
                ?.onSuccess { result.success(null) }
                ?.onFailure { result.replyWithError(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showNotification(call: MethodCall, result: MethodChannel.Result) {
        // Only the details are needed here, so a single map step follows the build.
        detailsBuilder
            ?.buildDetails(call.arguments as Map<String, Any>)
            ?.map { details -> notificationManager?.showNotification(details) }
            ?.onSuccess { result.success(null) }
            ?.onFailure { result.replyWithError(it) }
    }

    private fun notifyNotificationClicked(info: NotificationInfo) {
        // Only the id is sent to Dart; while channel is null no call is made.
        channel?.invokeMethod("notificationClicked", info.id)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        super.onAttachedToActivity(binding)
        // Taps on a notification while the activity runs come as new intents.
        binding.addOnNewIntentListener(this)
        val application = binding.activity.application
        // createPushTracker never returns null, because it throws instead, so attaching fails
        // outright for an unsuitable Application.
        notificationManager = createPushTracker(application)?.let {
            LocalNotificationManager(application, it)
        }
        detailsBuilder = DetailsBuilder(application)
        // Read from the activity's current intent now, but reported to Dart only when initialize
        // is called.
        launchInfo = notificationManager?.parseNotificationInfo(binding.activity.intent)
    }

    override fun onDetachedFromActivity() {
        // Undoes the listener registration made in onAttachedToActivity before the superclass
        // detach runs.
        activityBinding?.removeOnNewIntentListener(this)
        super.onDetachedFromActivity()
    }

    companion object {
        /**
         * An Application that is not a NotificationProvider and a null notifier both fall through
         * to error, which throws IllegalStateException.
         */
        fun createPushTracker(application: Application): LocalPushTracker? {
            return (application as? NotificationProvider)
                ?.getNotifier()
                ?.let(::LocalPushTracker)
                ?: error("Your application must implement LocalNotificationDependencyProvider!")
        }
    }
}
