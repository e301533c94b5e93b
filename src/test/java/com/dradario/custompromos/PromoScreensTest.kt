/*
 * Drives the library's own promo screens. PassThrough declines every event, so a due promo starts
 * its activity from the host for a result. start loads a one-promo config that fires on each open
 * event. open sends that event and returns the started intent, show raises the screen over the
 * paused host, and finish hands the result back and tears the screen down.
 */
package com.dradario.custompromos

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.dradario.custompromos.graceperiod.PromoInterceptor
import com.dradario.custompromos.promos.activities.GraphicsActivity
import com.dradario.custompromos.promos.activities.InAppPromoActivity
import com.dradario.custompromos.promos.activities.PromoActivity
import com.dradario.custompromos.promos.activities.WebGraphicsActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromoScreensTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var config: PromoConfig
    private lateinit var host: ActivityController<Activity>

    @After
    fun stop() = server.shutdown()

    private object PassThrough : PromoInterceptor() {
        override fun shouldIntercept(event: String, handle: InterceptorHandle) = false
    }

    /**
     * settings lands inside the promotions feature after the names, so it must begin with a comma.
     * fields follows the impression limit, so it must not.
     */
    private fun start(type: String, fields: String, settings: String = "") {
        server.enqueue(MockResponse().setBody("""{"segments": {}, "features": {"promotions": {"promotions": "offer" $settings}},
            "promos": [{"promoName": "offer", "promoType": "$type", "handlers": [{"eventName": "open", "comparator": "moreThan", "impressionIndex": 0}],
            "totalImpressionsLimit": -1, $fields}]}"""))
        config = PromoConfig(server, engine = true)
        check(config.load())
        config.engine.setAdapter(PromoType.valueOf(type), PassThrough)
        host = Robolectric.buildActivity(Activity::class.java).setup()
    }

    /** Sends the event; the screen the promo starts, if any. */
    private fun open(): Intent? {
        config.engine.onEvent(TriggerEvent.create("open"))
        settle()
        // Reading nextStartedActivityForResult takes the intent off the host's queue, so each open
        // sees only what this event started, or null.
        return shadowOf(host.get()).nextStartedActivityForResult?.intent
    }

    /** Brings the promo's screen up over the paused host. */
    private fun <T : Activity> show(screen: Class<T>, request: Intent): ActivityController<T> {
        // The host is paused before the screen is built, as it would be once the screen comes to
        // the front.
        host.pause()
        return Robolectric.buildActivity(screen, request).setup()
    }

    /** Hands the finished screen's result back to the activity that started it, as Android does. */
    private fun finish(screen: ActivityController<out Activity>, request: Intent) {
        screen.pause()
        // The screen's result code and data are handed to the host with the original request
        // before the host resumes.
        shadowOf(host.get()).receiveResult(request, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
        host.resume()
        screen.stop().destroy()
        settle(50)
    }

    /**
     * Keeps only events whose names start with promo_, in the order they were recorded.
     */
    private fun events() = config.sink.events.map { it.first }.filter { it.startsWith("promo_") }

    private fun png(): MockResponse {
        // A drawable from the library's resources serves as the image that the screens download.
        val stream = app.resources.openRawResource(R.drawable.ic_close_promo_filled)
        return MockResponse().setBody(Buffer().readFrom(stream)).setHeader("Content-Type", "image/png")
    }

    @Test
    fun `the graphics screen shows its image and reports a click and a close`() {
        start("GraphicsPromo", """"src_image": "${server.url("/offer.png")}", "url": "https://example.com/offer"""")
        // Two image answers are queued, one for each showing.
        repeat(2) { server.enqueue(png()) }

        val request = open()!!
        val screen = show(GraphicsActivity::class.java, request)
        settle()
        assertEquals(View.GONE, screen.get().findViewById<View>(ViewIds.progressBar)!!.visibility)
        assertNotNull(screen.get().findViewById<ImageView>(ViewIds.contentView)!!.drawable)
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(ViewIds.buttonClose)!!.visibility)
        screen.get().findViewById<View>(ViewIds.contentView)!!.performClick()
        // A click on the image opens the promo's url with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to "https://example.com/offer", shadowOf(screen.get()).nextStartedActivity.let { it.action to it.dataString })
        finish(screen, request)

        val again = open()!!
        val closing = show(GraphicsActivity::class.java, again)
        closing.get().findViewById<View>(ViewIds.buttonClose)!!.performClick()
        finish(closing, again)
        // The first showing ends with a click and the second with the close button, which gives
        // these four events.
        assertEquals(listOf("promo_impression", "promo_click", "promo_impression", "promo_closed"), events())
        assertEquals(mapOf("promoName" to "offer"), config.sink.named("promo_click").single())
    }

    @Test
    fun `the in-app screen takes its close icon size and shows its close button after its close time`() {
        start("InAppPromo", """"src_image": "${server.url("/offer.png")}", "url": "https://example.com/offer", "close_time": 1, "close_icon_size": 40""")
        server.enqueue(png())
        val request = open()!!
        // close_time 1 arrives as a double extra and close_icon_size 40 as an int.
        assertEquals(1.0, request.getDoubleExtra(InAppPromoActivity.closeTimeExtra, 0.0), 0.0)
        assertEquals(40, request.getIntExtra(InAppPromoActivity.closeIconSizeExtra, 0))
        val screen = show(InAppPromoActivity::class.java, request)
        settle()
        assertEquals(View.GONE, screen.get().findViewById<View>(ViewIds.buttonClose)!!.visibility)
        // 1200 ms is past the one-second close time, so the close button is visible by now.
        settle(1_200)
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(ViewIds.buttonClose)!!.visibility)
        screen.get().findViewById<View>(ViewIds.contentView)!!.performClick()
        assertEquals(4541, shadowOf(screen.get()).resultIntent.getIntExtra(PromoActivity.resultExtra, 0))
        finish(screen, request)
        // No promo_closed follows the click here.
        assertEquals(listOf("promo_impression", "promo_click"), events())
    }

    @Test
    fun `the web screen opens its URL or its HTML and reports its close`() {
        start("WebGraphicsPromo", """"src_url": "https://example.com/page"""")
        val request = open()!!
        val screen = show(WebGraphicsActivity::class.java, request)
        assertEquals("https://example.com/page", shadowOf(screen.get().findViewById<WebView>(ViewIds.webView)!!).lastLoadedUrl)
        screen.get().findViewById<View>(ViewIds.buttonClose)!!.performClick()
        finish(screen, request)
        assertEquals(listOf("promo_impression", "promo_closed"), events())

        // This intent, built by hand, carries HTML instead of a URL, and the screen loads it with
        // loadDataWithBaseURL.
        val html = Intent(app, WebGraphicsActivity::class.java).putExtra(WebGraphicsActivity.htmlExtra, "<b>Sale</b>")
        val page = show(WebGraphicsActivity::class.java, html)
        assertEquals("<b>Sale</b>", shadowOf(page.get().findViewById<WebView>(ViewIds.webView)!!).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun `after a close, a full-screen promo is held back until the grace period ends`() {
        // gracePeriodSeconds 1 reaches the promotions feature through start's settings argument.
        start("GraphicsPromo", """"src_image": "${server.url("/offer.png")}", "url": "https://example.com/offer"""", """, "gracePeriodSeconds": 1""")
        repeat(2) { server.enqueue(png()) }
        val request = open()!!
        val screen = show(GraphicsActivity::class.java, request)
        screen.get().onBackPressed()
        finish(screen, request)

        // Within the grace second the due promo starts no screen. After 1200 ms it starts one
        // again.
        assertNull(open())
        settle(1_200)
        assertNotNull(open())
    }
}
