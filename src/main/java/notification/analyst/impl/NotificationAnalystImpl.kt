/*
 * Reports notification events both to an onboarding push tracker and to a general analytics event
 * log. Sent pushes are counted only when the app's notifications are enabled, while returned
 * pushes are always logged as opened.
 */
package notification.analyst.impl

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import analytics.Analyst
import app.push.PushEventSink
import notification.data.NotificationData
import push.onboarding.OnboardingPushTracker
import notification.analyst.api.AnalystData
import notification.analyst.api.NotificationAnalyst

class NotificationAnalystImpl(
    private val context: Context,
    private val analyst: Analyst,
    notificationsLogger: PushEventSink
) : NotificationAnalyst {

    /**
     * Built once per instance around the given sink and shared by both overrides.
     */
    private val notificationTracker: OnboardingPushTracker =
        OnboardingPushTracker(notificationsLogger)

    /**
     * Copies the fields positionally into NotificationData, keeping a null timeStamp as null.
     */
    private fun AnalystData.toEventData(): NotificationData {
        return NotificationData(
            msg,
            sound,
            picture,
            pushId,
            timeStamp
        )
    }

    override fun onPushReturned(notificationAnalystData: AnalystData) {
        notificationTracker.trackOpened(notificationAnalystData.toEventData())
        trackEvent("boarding_push_return")
    }

    override fun onPushSent(notificationAnalystData: AnalystData) {
        val notificationManager = NotificationManagerCompat.from(context)
        // If notifications are disabled, the send is neither tracked nor logged.
        if (notificationManager.areNotificationsEnabled()) {

            notificationTracker.trackTriggered(notificationAnalystData.toEventData())
            trackEvent("boarding_push_send")
        }
    }

    fun trackEvent(event: String) {
        analyst.logEvent(event)
    }
}
