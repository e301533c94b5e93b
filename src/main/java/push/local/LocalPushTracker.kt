/*
 * Logs opens and triggers of local notifications to the sink, each under its own event name.
 */
package push.local

import app.push.PushEventSink
import notification.data.NotificationData

class LocalPushTracker(
    private val logger: PushEventSink
) {

    fun trackOpened(notificationData: NotificationData) =
        logger.logNotification("push_local_opened", notificationData)

    fun trackTriggered(notificationData: NotificationData) =
        logger.logNotification("push_local_triggered", notificationData)
}
