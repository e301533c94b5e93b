/*
 * Drives the on-boarding return push plugin through its method channel on a Robolectric activity.
 * Reporting the on-boarding as shown arms a local notification, which is posted when the activity
 * stops unless the on-boarding was reported passed. The tests read the posted notification from
 * the shadow NotificationManager, the event names that sentNames gives for Facebook, and the next
 * started activity. JUnit builds a new instance for each test, so each test gets its own app and
 * controller from the field initializers.
 */
package onboarding.returnpush

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.alvator.live.puzzles.MainActivity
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
class OnBoardingReturnPushPluginTest {
    private val channel = "plugins.vendor.example/on_boarding_return_push"
    private val app = RuntimeEnvironment.getApplication()
    private val controller = startApp()
    private val dart = controller.get().dart()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Sends every field of a valid, enabled push. Each pair in changes replaces the default with
     * the same key, because Kotlin's map plus keeps the right-hand value.
     */
    private fun shown(vararg changes: Pair<String, Any>) = dart.call(channel, "on_on_boarding_shown", mapOf<String, Any>("is_return_push_enabled" to true,
        "return_push_icon_res_name" to "ic_notification", "return_push_title" to "Come back", "return_push_body" to "Your puzzle waits",
        "return_push_hex_color" to "#3F51B5") + changes)

    @Test
    fun `the return push is posted when the app stops after the onboarding, and its tap brings the app back`() {
        assertEquals(null, shown().code)
        controller.pause().stop()
        // Both tests look up this notification id. The !! fails the test at once if nothing was
        // posted.
        val notification = notifications.getNotification(764255812)!!
        assertEquals("onboardingReturn" to "Come back", notification.channelId to notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(listOf("push_local_onboarding_triggered", "boarding_push_send"), sentNames("Facebook").filter { "push_" in it && it != "push_status" })

        notification.contentIntent.send()
        // Idling the main looper lets posted work run before the events and the started activity
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("push_local_onboarding_triggered", "boarding_push_send", "push_local_onboarding_opened", "boarding_push_return"),
            sentNames("Facebook").filter { "push_" in it && it != "push_status" })
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun `nothing is posted once the onboarding is passed, and bad fields give their codes`() {
        shown()
        assertEquals(null, dart.call(channel, "on_on_boarding_passed").code)
        controller.pause().stop()
        assertNull(notifications.getNotification(764255812))

        assertEquals("103", shown("return_push_icon_res_name" to "ic_missing").code)
        assertEquals("104", shown("return_push_hex_color" to "blue-ish").code)
        // Without is_return_push_enabled the call gives 101. A disabled push needs no other field
        // and gives no code.
        assertEquals("101", dart.call(channel, "on_on_boarding_shown", mapOf("return_push_title" to "x")).code)
        assertEquals(null, dart.call(channel, "on_on_boarding_shown", mapOf("is_return_push_enabled" to false)).code)
    }
}
