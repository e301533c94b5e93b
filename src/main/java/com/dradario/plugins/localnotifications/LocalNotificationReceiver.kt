/*
 * Receives the alarm broadcast built by LocalNotificationManager and shows the scheduled
 * notification. The notification is skipped when the foreground flag is set and the app is in the
 * foreground.
 */
package com.dradario.plugins.localnotifications

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dradario.plugins.localnotifications.entity.NotificationDetails
import com.dradario.plugins.localnotifications.util.getApplication
import com.dradario.plugins.localnotifications.util.isAppInForeground
import push.local.LocalPushTracker

/**
 * Local notification receiver.
 */
internal class LocalNotificationReceiver : BroadcastReceiver() {

    /**
     * Created on the first handled broadcast and reused by this receiver instance afterwards.
     */
    private var pushTracker : LocalPushTracker? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null) {
            // A missing flag counts as true. With the flag false, the notification is always
            // shown; with it true, it is shown only when the app is in the background.
            if (!intent.getBooleanExtra("INTENT_EXTRA_DO_NOT_SHOW_WHEN_APP_IS_IN_FOREGROUND_KEY", true) || !context.isAppInForeground()) {
                handleIntent(context, intent)
            }
        }
    }

    /**
     * If createPushTracker returns null, nothing is cached and the next handled broadcast tries
     * again.
     */
    private fun initPushTracker(application: Application): LocalPushTracker? =
            LocalNotificationsPlugin.createPushTracker(application).also {
                pushTracker = it
            }


    private fun handleIntent(context: Context, intent: Intent) {
        // The !! calls throw if either the bundle or the details inside it are missing.
        val notificationDetails =
                intent.getBundleExtra("INTENT_EXTRA_BUNDLE_NOTIFICATION_DETAILS_KEY")!!
                        .getParcelable<NotificationDetails>("BUNDLE_NOTIFICATION_DETAILS_KEY")!!
        val application = context.getApplication()
        (pushTracker ?: initPushTracker(application))?.let {
            // Without a tracker, the notification is not shown at all.
            LocalNotificationManager(
                    application,
                    it
            ).showNotification(notificationDetails)
        }

    }
}
