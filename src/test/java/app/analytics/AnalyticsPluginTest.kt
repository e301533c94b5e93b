package app.analytics

import com.alvator.live.puzzles.dart
import com.alvator.live.puzzles.sent
import com.alvator.live.puzzles.sentNames
import com.alvator.live.puzzles.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnalyticsPluginTest {
    private val channel = "plugins.vendor.example/analytics"
    private val dart = startApp().get().dart()

    private fun appEvent(name: String, vararg args: Pair<String, Any>) =
        dart.call(channel, "handleCommonAppEvent", mapOf("eventName" to name, *args))

    private fun purchase(sku: String, lifetime: Boolean, trial: Boolean, legality: String = "legal") =
        dart.call(channel, "logPurchaseCompleted", mapOf("sku" to sku, "isLifetime" to lifetime, "isTrial" to trial,
            "orderId" to "order-$sku", "legalityState" to legality, "source" to "store", "screen" to "main"))

    @Test
    fun `an event reaches each service with the session and day`() {
        val app = RuntimeEnvironment.getApplication()
        // An install time of now makes the event's day 1, as the expected string shows; session is
        // 0 here.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = System.currentTimeMillis()
        assertEquals(null, dart.call(channel, "sendAnalyticsEvent", mapOf("eventName" to "level_done", "eventParams" to mapOf("level" to 3))).code)
        val expected = "level_done {day=1, level=3, session=0}"
        assertTrue(sent("Facebook").toString(), expected in sent("Facebook"))
        assertTrue(sent("Tracker").toString(), expected in sent("Tracker"))
        assertTrue(sent("YandexMetrica").toString(), expected in sent("YandexMetrica"))

        // Each failing call is checked against Facebook below. A purchase_completed with empty
        // params gives "error" and is not logged, and a call without eventParams gives 101.
        assertEquals("error", dart.call(channel, "sendAnalyticsEvent", mapOf("eventName" to "purchase_completed", "eventParams" to mapOf<String, Any>())).code)
        assertEquals(101.toString(), dart.call(channel, "sendAnalyticsEvent", mapOf("eventName" to "a")).code)
        assertTrue("purchase_completed" !in sentNames("Facebook"))
    }

    @Test
    fun `app events log the boarding and session events, the once-only ones once`() {
        val names = listOf(
            appEvent("appCreated", "willBoardingBeShownMoreThanOnce" to true, "hasPremium" to true),
            appEvent("boardingShown"),
            appEvent("boardingPageOpened", "pageNumber" to 1),
            appEvent("boardingPageOpened", "pageNumber" to 2),
            appEvent("boardingClosed"),
            appEvent("boardingPassed", "withPurchase" to false),
            appEvent("boardingPassed", "withPurchase" to false),
            appEvent("appCreated", "willBoardingBeShownMoreThanOnce" to false, "hasPremium" to false),
        ).map { it.code }
        assertEquals(List(8) { null }, names)
        // In call order: the first appCreated gives session_start, and the second page's opening
        // also ends the first page. The first boardingPassed gives boarding_pass and
        // boarding_pass_free, the second gives nothing, and the last appCreated starts a new
        // session. Earlier log lines are dropped up to the first session_start.
        assertEquals(listOf("session_start", "boarding_show", "boarding_1", "boarding_1_end", "boarding_2", "boarding_2_end",
            "boarding_pass", "boarding_pass_free", "session_start"),
            sentNames("Facebook").dropWhile { it != "session_start" })
        // The first session_start follows the first appCreated, whose hasPremium is true.
        assertTrue(sent("Facebook").first { it.startsWith("session_start") }.contains("subscriber=true"))

        val unknown = appEvent("boardingSkipped")
        assertEquals("103" to "Undefined app event type: boardingSkipped", unknown.code to unknown.message)
    }

    @Test
    fun `the boarding pass is logged when the toggle goes off after the boarding was shown`() {
        appEvent("boardingShown")
        appEvent("appCreated", "willBoardingBeShownMoreThanOnce" to false, "hasPremium" to false)
        appEvent("boardingPassed", "withPurchase" to true)
        // Here appCreated with the toggle off logs the free pass before its own session_start. The
        // later boardingPassed, though it comes with a purchase, adds nothing.
        assertEquals(listOf("boarding_show", "boarding_pass", "boarding_pass_free", "session_start"),
            sentNames("Facebook").dropWhile { it != "boarding_show" })
    }

    @Test
    fun `purchases reach AppsFlyer by kind and Facebook as purchases`() {
        assertEquals(null, dart.call(channel, "logPurchaseStarted", mapOf("source" to "store")).code)
        assertEquals(null, dart.call(channel, "logPurchaseShown", mapOf("source" to "store")).code)
        // All four calls succeed, even the one whose legality state is "fake". That purchase
        // reaches neither AppsFlyer nor Facebook's purchase_completed below.
        assertEquals(listOf<String?>(null, null, null, null),
            listOf(purchase("week", false, true), purchase("forever", true, false), purchase("month", false, false),
                purchase("stolen", false, false, legality = "fake")).map { it.code })

        // The event kind follows the flags: trial gives g_sub_trial, lifetime gives g_lifetime,
        // and neither gives g_sub_wo_trial.
        assertEquals(listOf("g_sub_trial {af_content_id=week, order_id=order-week}",
            "g_lifetime {af_content_id=forever, order_id=order-forever}",
            "g_sub_wo_trial {af_content_id=month, order_id=order-month}"),
            sent("AppsFlyer").filter { it.startsWith("g_") })
        val facebook = sent("Facebook")
        assertTrue(facebook.any { it.startsWith("purchase_started {") && "source=store" in it })
        assertTrue(facebook.any { it.startsWith("purchase_show {") })
        assertEquals(listOf("week", "forever", "month"), facebook.filter { it.startsWith("purchase_completed") }
            .map { it.substringAfter("current_product_id=").substringBefore(',') })
        // The trial purchase, week, is also logged as a 0 USD purchase that carries the screen.
        assertTrue(facebook.any { it.startsWith("purchase 0 USD {") && "current_product_id=week" in it && "screen=main" in it })
        // StartTrial is logged once, for week, the only trial.
        assertEquals(listOf("StartTrial"), sentNames("Facebook").filter { it == "StartTrial" })
    }

    @Test
    fun `purchase mistakes give their codes`() {
        val noSku = dart.call(channel, "logPurchaseCompleted", mapOf("isLifetime" to false, "source" to "s"))
        assertEquals("101" to "Missing argument for sku!", noSku.code to noSku.message)
        // Unlike "fake", a "pirated" legality state is refused with 103.
        assertEquals("103", purchase("month", false, false, legality = "pirated").code)
        // logPurchaseStarted needs its source.
        assertEquals("101", dart.call(channel, "logPurchaseStarted", mapOf("screen" to "main")).code)
        assertTrue(sentNames("Facebook").none { it.startsWith("purchase_") })
    }
}
