/*
 * Handles OneSignal notification opens by converting the payload into NotificationData and
 * reporting it through a ServerPushTracker built on the given sink.
 */
package push.onesignal

import app.push.PushEventSink
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import notification.data.NotificationData
import push.server.ServerPushTracker

open class OneSignalPushListener(
    logger: PushEventSink
) : OneSignal.NotificationOpenedHandler {

    private val serverTracker = ServerPushTracker(logger)

    override fun notificationOpened(result: OSNotificationOpenResult) {
        val innerData = result.notification.payload
        // Missing sound, picture or ID become empty strings, and no timestamp is set.
        serverTracker.trackOpened(
            NotificationData(
                "${innerData.title} ${innerData.body}",
                innerData.sound ?: "",
                innerData.bigPicture ?: "",
                innerData.notificationID ?: ""
            )
        )
    }
}
