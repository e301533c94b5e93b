package com.alvator.live.puzzles

import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PuzzleApplicationTest {
    @Test
    fun `the first start logs the push status, a later start with the same state does not`() {
        // The day depends on the install time, so it is rewritten to 1 before comparing.
        assertEquals(listOf("push_status {day=1, session=0, state=yes}"), sent("Facebook").filter { it.startsWith("push_status") }
            .map { it.replace(Regex("day=\\d+"), "day=1") })
        // A second onCreate with the push state unchanged logs no new push_status.
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals(1, sentNames("Facebook").count { it == "push_status" })
    }

    @Test
    fun `a server push opening is logged with the payload's fields`() {
        OneSignal.handleNotificationOpen(OSNotificationOpenResult().apply {
            notification = OSNotification().apply {
                payload = OSNotificationPayload().apply {
                    notificationID = "push-7"; title = "New"; body = "puzzles"; sound = "chime"; bigPicture = "https://example.com/p.png"
                }
            }
        })
        // msg joins the title and body with a space. push_id, picture and sound come from the
        // payload's fields.
        assertEquals(listOf("push_server_opened {day=1, msg=New puzzles, picture=https://example.com/p.png, push_id=push-7, session=0, sound=chime}"),
            sent("Facebook").filter { it.startsWith("push_server_opened") }.map { it.replace(Regex("day=\\d+"), "day=1") })
    }
}
