/*
 * Checks the local notifications channel from Dart: showing a notification at once, error codes
 * for bad arguments, scheduling through an alarm, and passing a tap back to Dart whether it starts
 * the app or reaches it running. info and args build the call arguments from defaults that each
 * test overrides pair by pair.
 */
package com.dradario.plugins.localnotifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import com.alvator.live.puzzles.R
import com.alvator.live.puzzles.dart
import com.alvator.live.puzzles.sentNames
import com.alvator.live.puzzles.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalNotificationsPluginTest {
    private val channel = "plugins.vendor.example/local_notifications"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The app is started once per test instance, and the last test also delivers a new intent
     * through this controller.
     */
    private val controller = startApp()
    private val dart = controller.get().dart()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Pairs in changes replace the defaults, because map plus keeps the right-hand value for a
     * repeated key.
     */
    private fun info(vararg changes: Pair<String, Any?>) = mapOf<String, Any?>("notificationId" to 5, "notificationTitle" to "Daily puzzle",
        "notificationDescription" to "A new one is ready", "notificationGroupKey" to null, "notificationIconHexColor" to "#FF5722",
        "notificationIconResName" to "ic_notification") + changes

    private fun args(info: Map<String, Any?> = info(), vararg extra: Pair<String, Any>) = mapOf("notificationInfo" to info,
        "notificationChannelInfo" to mapOf("notificationChannelId" to "daily", "notificationChannelName" to "Daily", "notificationChannelDescription" to "Puzzles"),
        *extra)

    private fun posted(id: Int): Notification? = notifications.getNotification(id)

    @Test
    fun `a notification is shown now with its id, texts, channel, icon and colour`() {
        assertEquals(null, dart.call(channel, "showNotification", args()).code)
        val notification = posted(5)!!
        assertEquals("Daily puzzle" to "A new one is ready", notification.extras.getString(Notification.EXTRA_TITLE) to notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("daily", notification.channelId)
        assertEquals(R.drawable.ic_notification, notification.smallIcon.resId)
        assertEquals(Color.parseColor("#FF5722"), notification.color)
        // Showing a notification sends only push_local_triggered among the push_local events that
        // sentNames reports.
        assertEquals(listOf("push_local_triggered"), sentNames("Facebook").filter { it.startsWith("push_local") })
    }

    @Test
    fun `bad notification arguments give 101, 103 and 104`() {
        // Removing notificationTitle gives 101 with a message naming it. An unknown icon name
        // gives 103, and a colour that does not parse gives 104.
        val missing = dart.call(channel, "showNotification", args(info() - "notificationTitle"))
        assertEquals("101" to "Missing argument for notificationTitle!", missing.code to missing.message)
        assertEquals("103", dart.call(channel, "showNotification", args(info("notificationIconResName" to "ic_missing"))).code)
        assertEquals("104", dart.call(channel, "showNotification", args(info("notificationIconHexColor" to "orange-ish"))).code)
        // scheduleNotification called without timeInMillis or doNotShowWhenAppIsInForeground also
        // gives 101.
        assertEquals("101", dart.call(channel, "scheduleNotification", args()).code)
        assertNull(posted(5))
    }

    @Test
    fun `a scheduled notification is posted when its alarm fires, unless held back in the foreground`() {
        val time = System.currentTimeMillis() + 60_000L
        // The alarm is set one minute ahead and must be RTC_WAKEUP at exactly that time. Nothing
        // is posted before it fires.
        assertEquals(null, dart.call(channel, "scheduleNotification", args(info(), "doNotShowWhenAppIsInForeground" to false, "timeInMillis" to time)).code)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP to time, alarm.type to alarm.triggerAtTime)
        assertNull(posted(5))
        // Sending the alarm's PendingIntent and idling the main looper fires the alarm by hand.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Daily puzzle", posted(5)!!.extras.getString(Notification.EXTRA_TITLE))

        // With doNotShowWhenAppIsInForeground true and the app running in the foreground, id 6 is
        // never posted.
        dart.call(channel, "scheduleNotification", args(info("notificationId" to 6), "doNotShowWhenAppIsInForeground" to true, "timeInMillis" to time))
        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(posted(6))
    }

    @Test
    fun `a tap brings notificationClicked to Dart, when it starts the app and when the app runs`() {
        dart.call(channel, "showNotification", args())
        // The tap intent is the one saved in the notification's content PendingIntent.
        val tap = shadowOf(posted(5)!!.contentIntent).savedIntent

        // In a second app started from the tap, the recorded calls hold notificationClicked with
        // id 5 once Dart has called initialize.
        val cold = startApp(Intent(tap)).get().dart()
        val coldCalls = cold.record(channel)
        assertEquals(null, cold.call(channel, "initialize").code)
        assertEquals(listOf("notificationClicked" to 5), coldCalls.map { it.method to it.arguments })

        val calls = dart.record(channel)
        // In the running app the tap arrives through newIntent and reaches Dart without an
        // initialize call.
        controller.newIntent(Intent(tap))
        assertEquals(listOf("notificationClicked" to 5), calls.map { it.method to it.arguments })
        // Each of the two taps sends push_local_opened once.
        assertEquals(2, sentNames("Facebook").count { it == "push_local_opened" })
    }
}
