/*
 * Runs the promo plugin against a promo config left in the cache, and checks its answers, the
 * actions it sends to Dart and the analytics it streams. The activity is lazy, so a test may
 * change cachedConfig before its first call. Startup then caches that config, listens on the
 * action and analytics channels before the start's posted work runs, and settles. Each call
 * settles afterwards, so work handed back to the main looper has run before the test looks at
 * screens, actions or analytics.
 */
package app.promo.plugin

import android.util.Log
import com.alvator.live.puzzles.MainActivity
import com.alvator.live.puzzles.cachePromoConfig
import com.alvator.live.puzzles.dart
import com.alvator.live.puzzles.startApp
import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry
import com.dradario.custompromos.promos.activities.GraphicsActivity
import com.dradario.custompromos.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PromoPluginTest {
    private val channel = "plugins.vendor.example/promo"
    /** The config as an earlier download left it (in the promo cache, for the app's current version); null for none. */
    private var cachedConfig: String? = """{
            "segments": {"english": {"lang": "en"}, "french": {"lang": "fr"}},
            "features": {"promotions": {"promotions": "sale,tip", "gracePeriodSeconds": 60}, "menu": {"theme": "gold"},
                "inapps": {"in_apps_set": [{"product_id": "gems_100", "product_type": "gems", "in_app_type": "consumable"},
                    {"product_id": "no_ads", "product_type": "no_ads", "in_app_type": "lifetime"}]}},
            "promos": [
                {"promoName": "sale", "promoType": "GraphicsPromo", "handlers": [{"eventName": "level_done", "comparator": "moreThan", "impressionIndex": 0}],
                 "totalImpressionsLimit": -1, "src_image": "https://example.com/sale.png", "url": "https://example.com/sale"},
                {"promoName": "tip", "promoType": "SimpleAlert", "handlers": [{"eventName": "hint", "comparator": "moreThan", "impressionIndex": 0}],
                 "totalImpressionsLimit": -1, "title": "Tip", "description": "Try the daily puzzle", "buttonAction": "Play",
                 "buttonCancel": "Later", "url": "https://example.com/daily"}]}"""
    /**
     * Both lists fill as events arrive on their channels. They are assigned in the launch
     * callback, so they exist only once activity has been read.
     */
    private lateinit var actions: List<Any?>
    private lateinit var analytics: List<Any?>
    private val activity: MainActivity by lazy {
        cachedConfig?.let(::cachePromoConfig)
        startApp {
            actions = it.dart().listen("plugins.dradario.com/promo_action")
            analytics = it.dart().listen("plugins.dradario.com/promo_analytics")
        }.get().also { settle() }
    }
    private val dart get() = activity.dart()

    private fun call(method: String, args: Any? = null) = dart.call(channel, method, args).also { settle() }

    private fun send(event: String) = call("sendEvent", mapOf("eventName" to event))

    /** The promo screen that the last events opened, if any. */
    private fun screen() = shadowOf(activity).nextStartedActivityForResult?.intent

    /**
     * Keeps only the analytics events named promo_, which leaves out config events such as
     * config_parsing_completed.
     */
    private fun promoEvents() = analytics.map { (it as Map<*, *>)["eventName"] }.filter { it.toString().startsWith("promo_") }

    @Test
    fun `the launch counts one session, and the config answers its features and segments`() {
        call("sendReadyToPromoEvent")
        assertEquals(1, PrefsPromoRegistry(activity).sessionCounter().value)
        assertEquals(true, call("isConfigInitialized").value)
        assertEquals("""{"theme":"gold"}""", call("getFeature", "menu").value)
        // An unknown feature is an error with code 666, not a null value.
        assertEquals("666", call("getFeature", "missing").code)
        // Of the two segments, only english, whose lang is en, matches Robolectric's default
        // English locale.
        assertEquals(listOf("english"), call("getSegments").value)
        // The config was parsed once, from the cache that cachePromoConfig filled.
        assertEquals(listOf("cache"), analytics.map { it as Map<*, *> }.filter { it["eventName"] == "config_parsing_completed" }.map { it["source"] })
    }

    @Test
    fun `with no cached config offline, the default config goes through the pipe with its in-app set`() {
        // Set before activity is first read, so nothing is cached and, offline, the app falls back
        // to its default config.
        cachedConfig = null
        call("sendReadyToPromoEvent")
        // The default config goes through with no error logged under either tag.
        assertEquals(listOf<String>(), ShadowLog.getLogs().filter { it.type >= Log.ERROR && it.tag in setOf("ModulesPipe", "ConfigHelper") }.map { it.msg })
        assertEquals(true, call("isConfigInitialized").value)
        // The default config brings its own in-app set, and no segments are answered.
        assertEquals(mapOf("no_ads" to "lifetime"), call("getPurchaseItems").value)
        assertEquals(listOf<String>(), call("getSegments").value)
    }

    @Test
    fun `an event shows its promo once the app is ready`() {
        send("level_done")
        // An event sent before the ready event opens no promo.
        assertNull(screen())
        call("sendReadyToPromoEvent")
        send("level_done")
        val screen = screen()!!
        assertEquals(GraphicsActivity::class.java.name, screen.component!!.className)
        assertEquals("https://example.com/sale.png", screen.getStringExtra(GraphicsActivity.imageUrlExtra))
        // The full-screen promo also reaches Dart as an impression action and is streamed as
        // promo_impression at once.
        assertEquals(mapOf("eventType" to "promo_impression", "promoType" to "GraphicsPromo", "promoName" to "sale",
            "promoEventName" to "level_done"), actions.single())
        assertEquals(listOf("promo_impression"), promoEvents())
    }

    @Test
    fun `a simple alert goes to Dart, which settles it`() {
        call("sendReadyToPromoEvent")
        send("hint")
        // A SimpleAlert opens no screen. Its fields go to Dart in the action, and nothing is
        // streamed until Dart reports the alert shown.
        assertEquals(mapOf("eventType" to "promo_impression", "promoType" to "SimpleAlert", "promoName" to "tip", "promoEventName" to "hint",
            "url" to "https://example.com/daily", "title" to "Tip", "description" to "Try the daily puzzle", "buttonAction" to "Play",
            "buttonCancel" to "Later"), actions.single())
        assertEquals(listOf<Any>(), promoEvents())
        call("promoActionShow")
        call("promoActionClick")
        send("hint")
        call("promoActionShow")
        call("promoActionCancel")
        // promoActionShow streams the impression, and promoActionClick or promoActionCancel then
        // streams promo_click or promo_closed.
        assertEquals(listOf("promo_impression", "promo_click", "promo_impression", "promo_closed"), promoEvents())
        assertEquals(null, screen())
    }

    @Test
    fun `disabled events wait for enablePromoEvents, and the grace period holds back full-screen promos`() {
        call("sendReadyToPromoEvent")
        // Only hint stays enabled, so level_done opens nothing while hint's alert still reaches
        // Dart.
        call("disablePromoEvents", mapOf("eventsWhiteList" to listOf("hint")))
        send("level_done")
        assertNull(screen())
        send("hint")
        assertEquals(1, actions.size)
        call("enablePromoEvents")
        // Once events are enabled again, updateGracePeriod brings in the config's 60-second grace
        // period. During it, level_done's full-screen promo is held back too.
        call("updateGracePeriod")
        send("level_done")
        assertNull(screen())
        // The count stays at 1: the held-back promo sends no action either.
        assertEquals(1, actions.size)
    }

    @Test
    fun `purchase items are cached, and the config's items come with their in-app types`() {
        call("cachePurchaseItems", listOf("gems_100", "gems_100"))
        call("addPurchaseItemToCache", "no_ads")
        // The duplicate gems_100 is compared as a set, so only which items are cached is checked,
        // not their order or count.
        assertEquals(setOf("gems_100", "no_ads"), (call("getCachedPurchasedItems").value as List<*>).toSet())
        // The in-app types come from the config's in_apps_set, keyed by product_id.
        assertEquals(mapOf("gems_100" to "consumable", "no_ads" to "lifetime"), call("getPurchaseItems").value)
    }
}
