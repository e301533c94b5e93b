/*
 * Checks which promo the engine shows for an event, covering event-count handlers, And and Or
 * modes, rotating titles, and cross promos that skip installed packages. The engine helper loads a
 * config whose promotions list names the promos in the given order. It then routes every promo
 * type to an Alerts recorder, and event sends one trigger and settles the main looper.
 */
package com.dradario.custompromos

import android.app.Activity
import android.content.pm.PackageInfo
import com.dradario.custompromos.graceperiod.PromoInterceptor
import com.dradario.custompromos.graceperiod.promo.DialogPromo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromoEngineTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.shutdown()

    /** Plays the part of the app's own dialog: each alert it gets is shown and then closed at once. */
    private class Alerts : PromoInterceptor() {
        val shown = mutableListOf<String>()
        // Returns true for every event, not only impressions. It records the title when one is
        // set, and promoName otherwise.
        override fun shouldIntercept(event: String, handle: InterceptorHandle): Boolean {
            if (event == "promo_impression") {
                val promo = handle.promoDetails as DialogPromo
                shown.add(promo.title ?: promo.promoName)
                handle.dismiss()
                handle.proceed()
            }
            return true
        }
    }

    /**
     * extra goes after url inside the object, so it must begin with a comma.
     */
    private fun alert(name: String, handlers: String, extra: String = "", type: String = "SimpleAlert") =
        """{"promoName": "$name", "promoType": "$type", "handlers": [$handlers], "totalImpressionsLimit": 10, "url": "https://example.com" $extra}"""

    private fun handler(event: String, comparator: String, index: Int) = """{"eventName": "$event", "comparator": "$comparator", "impressionIndex": $index}"""

    /** Loads a config with these promos, in this order, and answers alerts with the returned recorder. */
    private fun engine(vararg promos: String): Pair<PromoConfig, Alerts> {
        // Pulls each promo's name from its JSON; the comma-joined names become the promotions
        // feature, which sets the config order.
        val names = promos.joinToString(",") { Regex("\"promoName\": \"(\\w+)\"").find(it)!!.groupValues[1] }
        server.enqueue(MockResponse().setBody("""{"segments": {}, "features": {"promotions": {"promotions": "$names"}},
            "promos": [${promos.joinToString(",")}]}"""))
        val config = PromoConfig(server, engine = true)
        check(config.load())
        val alerts = Alerts()
        // The recorder is set for every PromoType, whatever types the promos use.
        PromoType.values().forEach { config.engine.setAdapter(it, alerts) }
        Robolectric.buildActivity(Activity::class.java).setup()
        return config to alerts
    }

    private fun PromoConfig.event(name: String) {
        engine.onEvent(TriggerEvent.create(name))
        settle()
    }

    @Test
    fun `an event shows the first due promo in config order that is under its impression limit`() {
        // Tracing the level_done counts: at 2 only second passes moreThan 1. At 3 first passes
        // moreThan 2, wins on order and uses up its single impression. At 4 first is over its
        // limit, so second shows, and level_failed has no handler.
        val (config, alerts) = engine(
            alert("first", handler("level_done", "moreThan", 2)).replace("\"totalImpressionsLimit\": 10", "\"totalImpressionsLimit\": 1"),
            alert("second", handler("level_done", "moreThan", 1)))
        repeat(4) { config.event("level_done") }
        config.event("level_failed")
        assertEquals(listOf("second", "first", "second"), alerts.shown)
    }

    @Test
    fun `and and or handlers hold with their comparators`() {
        val (config, alerts) = engine(
            alert("both", "${handler("level_done", "every", 2)}, ${handler("on_day", "moreThan", 1)}", """, "handlersMode": "And""""),
            alert("either", "${handler("level_done", "lessThan", 2)}, ${handler("on_day", "equals", 3)}", """, "handlersMode": "Or""""))
        config.event("level_done")
        config.event("level_done")
        config.engine.onDayEvent(3)
        config.event("level_done")
        config.event("level_done")
        assertEquals(listOf("either", "either", "both"), alerts.shown)
    }

    @Test
    fun `a rotating promo shows its next text each time, and a cross promo skips installed packages`() {
        // Makes com.example.installed an installed package for the cross promo.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.installed" })
        val (config, alerts) = engine(
            alert("tips", handler("tip", "moreThan", 0), """, "title": ["one", "two", "three"], "rotatorCount": 3, "rotatorMode": "Sequential""""),
            alert("cross", handler("cross", "moreThan", 0), """, "title": ["Installed", "Missing"], "urlScheme": ["com.example.installed", "com.example.missing"], "rotatorCount": 2""", "SimpleCrossPromo"))
        // Sequential rotation over three titles wraps back to one on the fourth event. The cross
        // promo skips the title tied to the installed package, so it shows Missing both times.
        repeat(4) { config.event("tip") }
        repeat(2) { config.event("cross") }
        assertEquals(listOf("one", "two", "three", "one", "Missing", "Missing"), alerts.shown)
    }
}
