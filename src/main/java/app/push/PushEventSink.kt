/*
 * Contract for logging a named event built from a NotificationData instance.
 */
package app.push

import notification.data.NotificationData

interface PushEventSink {
    fun logNotification(eventName: String, notificationData: NotificationData)
}
