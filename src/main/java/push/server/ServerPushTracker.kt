/*
 * Logs opens of server-sent notifications to the sink under one event name.
 */
package push.server

import app.push.PushEventSink
import notification.data.NotificationData

class ServerPushTracker(
    private val logger: PushEventSink
) {

    fun trackOpened(notificationData: NotificationData) =
        logger.logNotification("push_server_opened", notificationData)
}
