/*
 * Logs opens and triggers of onboarding local notifications to the sink, under event names
 * separate from other local pushes.
 */
package push.onboarding

import app.push.PushEventSink
import notification.data.NotificationData

class OnboardingPushTracker(
    private val logger: PushEventSink
) {

    fun trackOpened(notificationData: NotificationData) =
        logger.logNotification("push_local_onboarding_opened", notificationData)

    fun trackTriggered(notificationData: NotificationData) =
        logger.logNotification("push_local_onboarding_triggered", notificationData)
}
