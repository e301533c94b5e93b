/*
 * Robolectric tests of the ads method channel. Each test starts the app and drives the plugin
 * through channel calls made with the dart helper. It then checks the call replies, the events and
 * rewards streams it listens to, and the analytics names recorded by the sent helpers.
 */
package ad.config.loader

import ads.banner.MoPubBannerView
import com.alvator.live.puzzles.dart
import com.alvator.live.puzzles.sdkInitialized
import com.alvator.live.puzzles.sent
import com.alvator.live.puzzles.sentNames
import com.alvator.live.puzzles.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsPluginTest {
    private val channel = "plugins.vendor.example/ads"
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly started app. The
     * events and rewards lists collect from the moment the instance is created.
     */
    private val activity = startApp().get()
    private val dart = activity.dart()
    private val events = dart.listen("plugins.dradario.com/ads_events")
    private val rewards = dart.listen("plugins.dradario.com/rewarded_completed")

    /**
     * Builds one enabled ad unit config with the extra keys appended. A later pair in mapOf
     * overwrites an earlier one with the same key.
     */
    private fun unit(id: String, vararg extra: Pair<String, Any>) = mapOf("ad_id" to id, "ad_enabled" to true, *extra)

    /**
     * Sends init with consent accepted and a config for all four ad kinds. impressionsLimit goes
     * only to the interstitial unit.
     */
    private fun init(impressionsLimit: Int = 2) = dart.call(channel, "init", mapOf("is_gdpr_accepted" to true, "ad_confid" to mapOf(
        "app_id" to "app-unit", "banner_config" to unit("banner-unit"),
        "interstitial_config" to unit("inter-unit", "impressions_limit" to impressionsLimit),
        "rewarded_config" to unit("rewarded-unit"), "native_banner_config" to unit("native-unit"))))

    /**
     * Every load, show and isLoaded call carries the source level_end. Leaving source out gives
     * error 101.
     */
    private fun ad(method: String, type: String) = dart.call(channel, method, mapOf("ad_type" to type, "source" to "level_end"))

    /**
     * Builds the map shape the events stream is compared against. failure stays null unless an
     * event fails, for example with internal.
     */
    private fun event(type: String, event: String, failure: String? = null) =
        mapOf("ad_type" to type, "event_type" to event, "event_failure" to failure)

    @Test
    fun `ads load and show after init and report their events`() {
        assertEquals(null, init().code)
        for (type in listOf("banner", "interstitial", "rewarded_video")) {
            assertEquals(false, ad("isLoaded", type).value)
            assertEquals(null, ad("load", type).code)
            assertEquals(true, ad("isLoaded", type).value)
            assertEquals(null, ad("show", type).code)
        }
        // After the interstitial closes it loads again, which gives a second loaded event. The
        // rewarded video does not load again, so its isLoaded then answers false.
        assertEquals(listOf(
            event("banner", "loaded"), event("banner", "opened"),
            event("interstitial", "loaded"), event("interstitial", "opened"), event("interstitial", "closed"), event("interstitial", "loaded"),
            event("rewarded_video", "loaded"), event("rewarded_video", "opened"), event("rewarded_video", "closed")), events)
        // One completed reward arrives, with a null payload.
        assertEquals(listOf(null), rewards)
        assertEquals(false, ad("isLoaded", "rewarded_video").value)

        val logged = sentNames("Facebook")
        for (name in listOf("ad_request", "advt_banner_loaded", "advt_banner_opened", "ad_banner_show", "advt_interstitial_loaded",
                "ad_interstitial_start", "ad_interstitial_show", "advt_interstitial_closed", "ad_rewarded_start", "ad_rewarded_show",
                "advt_rewarded_closed", "ad_impression_show_mopub")) assertTrue(name, name in logged)
        // The interstitial's show event names its unit as placement, and a revenue event names the
        // same unit.
        assertTrue(sent("Facebook").any { it.startsWith("ad_interstitial_show") && "placement=inter-unit" in it })
        assertTrue(sent("AppsFlyer").any { it.startsWith("ad_revenue") && "inter-unit" in it })
    }

    @Test
    fun `the interstitial stops showing at its impressions limit in a session`() {
        init(impressionsLimit = 2)
        ad("load", "interstitial")
        repeat(3) { ad("show", "interstitial") }
        // With a limit of 2, the third show fails. The filter keeps only opened and failed_to_show
        // events, in the order they arrived.
        assertEquals(listOf("opened", "opened", "failed_to_show"),
            events.filter { it == event("interstitial", "opened") || (it as Map<*, *>)["event_type"] == "failed_to_show" }.map { (it as Map<*, *>)["event_type"] })
        assertTrue("advt_interstitial_failed_to_show" in sentNames("Facebook"))
    }

    @Test
    fun `a load that fails is tried again 15 s later`() {
        init()
        // With the SDK marked as not initialized, the first load fails with internal. The test
        // then marks it ready and advances the main looper 15 seconds so the retry runs.
        sdkInitialized(false)
        ad("load", "interstitial")
        sdkInitialized(true)
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals(listOf(event("interstitial", "failed_to_load", "internal"), event("interstitial", "loaded")), events)
    }

    @Test
    fun `mistakes give their errors`() {
        // Without init, show still returns no error code and reports its failure as an event
        // instead.
        assertEquals(null, ad("show", "interstitial").code)
        assertEquals(listOf(event("interstitial", "failed_to_show", "internal")), events)

        val unknown = ad("load", "video")
        // Unknown ad types and missing arguments come back as channel errors: 666 for the type and
        // 101 for the missing argument.
        assertEquals("666" to "video is invalid ad type", unknown.code to unknown.message)
        assertEquals("666", ad("isLoaded", "native").code)
        val missing = dart.call(channel, "load", mapOf("ad_type" to "banner"))
        assertEquals("101" to "Missing argument for source!", missing.code to missing.message)
        // An init whose config lacks the unit configs is also rejected with 101.
        assertEquals("101", dart.call(channel, "init", mapOf("is_gdpr_accepted" to true, "ad_confid" to mapOf("app_id" to "a"))).code)
    }

    @Test
    fun `the consent dialog shows only once the SDK is initialized`() {
        // Before init, the dialog call answers false.
        assertEquals(false, dart.call(channel, "showGdprDialog").value)
        init()
        assertEquals(true, dart.call(channel, "showGdprDialog").value)
    }

    @Test
    fun `the banner platform view holds the banner`() {
        val factory = activity.flutterEngine.platformViewRegistry.getFactory("plugins.dradario.com/banner")
        // The factory builds a banner view for view id 7. resize on that view's own channel is not
        // implemented.
        val view = factory.create(activity, 7, null).view
        assertTrue(view is MoPubBannerView)
        assertEquals(true, dart.call("plugins.studio.example/banner_7", "resize").notImplemented)
    }
}
