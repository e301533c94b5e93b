/*
 * Shows, schedules and decodes local notifications and reports each one to a LocalPushTracker.
 * scheduleNotification sets an exact alarm that, at timeStamp, broadcasts the details and a
 * foreground flag to LocalNotificationReceiver. That receiver calls showNotification, which posts
 * the notification with a tap intent to the app's launch activity and reports it as triggered.
 * When the launch intent reaches the app, parseNotificationInfo extracts the NotificationInfo and
 * reports it as opened.
 */
package com.dradario.plugins.localnotifications

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.AlarmManagerCompat
import com.dradario.plugins.localnotifications.entity.NotificationDetails
import com.dradario.plugins.localnotifications.entity.NotificationInfo
import com.dradario.plugins.localnotifications.util.getAlarmManager
import com.dradario.plugins.localnotifications.util.getLaunchIntent
import com.dradario.plugins.localnotifications.util.showNotification
import push.local.LocalPushTracker
import notification.data.NotificationData

/***
 * Local notification interactor.
 */
internal class LocalNotificationManager(
        private val application: Application,
        private val pushTracker: LocalPushTracker
) {

    /**
     * The notification is posted before it is logged, so a failure while posting means no
     * triggered entry is written.
     */
    fun showNotification(notificationDetails: NotificationDetails) {
        application.showNotification(
                notificationDetails = notificationDetails,
                contentIntent = createActivityIntent(
                    application, notificationDetails.notificationInfo
                )
        )
        logShown(notificationDetails)
    }

    fun scheduleNotification(
        notificationDetails: NotificationDetails,
        doNotShowInForeground: Boolean,
        timeStamp: Long
    ) {
        // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device. Scheduling the same
        // notification id again replaces the earlier alarm, because the broadcast PendingIntent is
        // equal.
        AlarmManagerCompat.setExactAndAllowWhileIdle(
            application.getAlarmManager(),
            AlarmManager.RTC_WAKEUP,
            timeStamp,
            createBroadcastIntent(notificationDetails, doNotShowInForeground)
        )
    }

    /**
     * Returns null unless both the custom action matches and the handle flag is true. An intent
     * that was already parsed therefore yields null.
     */
    fun parseNotificationInfo(intent: Intent): NotificationInfo? =
            if (intent.action == "com.dradario.plugins.action.localnotifications"
                    &&
                    intent.getBooleanExtra(
                            "INTENT_EXTRA_NEED_TO_HANDLE_NOTIFICATION_INTENT_KEY",
                            false
                    )
            ) {
                // If the flag is set but the info extra is missing, the !! throws. Logging happens
                // before the flag is cleared.
                intent.getParcelableExtra<NotificationInfo>("INTENT_EXTRA_NOTIFICATION_INFO_KEY")!!.also {
                    logReceived(it)
                    // Mark the intent as handled so it is not processed again
                    intent.putExtra("INTENT_EXTRA_NEED_TO_HANDLE_NOTIFICATION_INTENT_KEY", false)
                }

            } else {
                null
            }

    private fun logShown(notificationDetails: NotificationDetails) {
        // Reports the show as a triggered event.
        pushTracker.trackTriggered(notificationDetails.notificationInfo.buildLogEntry(application))
    }

    private fun logReceived(notificationInfo: NotificationInfo) {
        // Reports the tap as an opened event.
        pushTracker.trackOpened(notificationInfo.buildLogEntry(application))
    }

    /**
     * The request code is the notification id. PendingIntents differ only by request code and
     * intent identity, not extras, so each id gets its own alarm intent. FLAG_UPDATE_CURRENT
     * overwrites the extras of an existing one.
     */
    private fun createBroadcastIntent(
            notificationDetails: NotificationDetails,
            doNotShowInForeground: Boolean
    ): PendingIntent =
            PendingIntent.getBroadcast(
                    application,
                    notificationDetails.notificationInfo.id,
                    Intent(application, LocalNotificationReceiver::class.java).apply {
                        putExtra(
                                "INTENT_EXTRA_DO_NOT_SHOW_WHEN_APP_IS_IN_FOREGROUND_KEY",
                                doNotShowInForeground
                        )
                        // The details travel inside a nested Bundle, which handleIntent in
                        // LocalNotificationReceiver unpacks under the same two keys.
                        putExtra("INTENT_EXTRA_BUNDLE_NOTIFICATION_DETAILS_KEY",
                                Bundle().apply {
                                    putParcelable(
                                            "BUNDLE_NOTIFICATION_DETAILS_KEY",
                                            notificationDetails
                                    )

                                }
                        )
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

    /**
     * Uses the app's launch intent with the custom action and the handle flag set, which is what
     * parseNotificationInfo checks for. The !! throws if the app has no launch intent.
     */
    private fun createActivityIntent(context: Context, notificationInfo: NotificationInfo): PendingIntent =
            PendingIntent.getActivity(
                    context,
                    notificationInfo.id,
                    context.getLaunchIntent()!!.apply {
                        action = "com.dradario.plugins.action.localnotifications"
                        putExtra("INTENT_EXTRA_NOTIFICATION_INFO_KEY", notificationInfo)
                        putExtra("INTENT_EXTRA_NEED_TO_HANDLE_NOTIFICATION_INTENT_KEY", true)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT
            )

    /**
     * A null description leaves a trailing space, so title "Sale" gives msg "Sale ".
     * getResourceEntryName throws Resources.NotFoundException if iconResId does not resolve.
     */
    private fun NotificationInfo.buildLogEntry(context: Context): NotificationData =
            NotificationData(
                    msg = "$title ${description ?: ""}",
                    sound = "",
                    picture = context.resources.getResourceEntryName(iconResId),
                    pushId = id.toString(),
                    timeStamp = System.currentTimeMillis()
            )
}
