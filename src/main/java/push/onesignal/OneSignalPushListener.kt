package push.onesignal

import app.push.PushEventSink
import com.onesignal.a1
import com.onesignal.o0
import notification.data.NotificationData
import push.server.ServerPushTracker

open class OneSignalPushListener(
    logger: PushEventSink
) : a1.w {

    private val serverTracker = ServerPushTracker(logger)

    /**
     * A missing sound, picture or id becomes an empty string. The message joins two fields with a
     * space, so a null field prints as null.
     */
    override fun a(result: o0) {
        val innerData = result.a.a
        serverTracker.trackOpened(
            NotificationData(
                "${innerData.d} ${innerData.e}",
                innerData.h ?: "",
                innerData.g ?: "",
                innerData.a ?: ""
            )
        )
    }
}
