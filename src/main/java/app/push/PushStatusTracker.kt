/*
 * Reports the notification permission state and notification events to an Analyst. On construction
 * it compares the system notifications-enabled flag with the value stored in a private
 * shared-preferences file. It logs a push_status event when that value changed or was never
 * recorded. logNotification turns a NotificationData into a flat string map and logs it under the
 * caller's event name.
 */
package app.push

import analytics.Analyst
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import java.text.SimpleDateFormat
import notification.data.NotificationData

class PushStatusTracker(
    context: Context,
    private val analyst: Analyst
) : PushEventSink {

    init {
        val preferences = context.getSharedPreferences(
            SHARED_PREF_NAME,
            Context.MODE_PRIVATE
        )
        val notificationsEnabled: Boolean = NotificationManagerCompat.from(
            context
        ).areNotificationsEnabled()
        val statusChecked = preferences.getBoolean(STATE_CHECKED, false)
        // Example: on a first run with notifications on, statusChecked is false, so the event is
        // logged with state yes. On later runs it logs only if the setting flips.
        if (notificationsEnabled != preferences.getBoolean(STATE_KEY, false) || !statusChecked) {
            syncPushStatus(notificationsEnabled)
            // The stored values are written only after the event is sent, so if logEvent throws,
            // the old state stays and the check repeats next time.
            preferences
                .edit()
                .putBoolean(STATE_CHECKED, true)
                .putBoolean(STATE_KEY, notificationsEnabled)
                .apply()
        }
    }

    private fun syncPushStatus(enabled: Boolean) {
        analyst.logEvent(
            PUSH_STATUS_EVENT,
            mapOf("state" to enabled.stateName())
        )
    }

    override fun logNotification(
        eventName: String,
        notificationData: NotificationData
    ) {
        val eventData = mutableMapOf(
            "msg" to notificationData.msg,
            "sound" to notificationData.sound,
            "picture" to notificationData.picture,
            "push_id" to notificationData.pushId
        )
        // The ts entry is added only when a timestamp exists. It is converted with toLong, read as
        // epoch milliseconds and formatted in the default time zone and locale.
        notificationData.timeStamp?.let {
            val dateFormat = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSS"
            )
            eventData["ts"] = dateFormat.format(
                it.toLong()
            )
        }
        analyst.logEvent(
            eventName,
            eventData
        )
    }

    private fun Boolean.stateName(): String {
        return if (this) "yes" else "no"
    }

    companion object {
        private const val SHARED_PREF_NAME = "prefs_notifications"
        private const val STATE_KEY = "push_status"
        private const val STATE_CHECKED = "push_status_checked"
        private const val PUSH_STATUS_EVENT = "push_status"
    }
}
