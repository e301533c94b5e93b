/*
 * Checks how the features config resolves. A feature value takes the entry whose segments include
 * one the device matched, or else the entry with no segments. A per-language text falls back to
 * English. The load helper queues one canned answer on the mock server for each call, and the
 * second test checks in-app validation with and without a purchase filter.
 */
package com.dradario.custompromos

import com.dradario.custompromos.config.model.InAppsConfig
import com.dradario.custompromos.config.model.PromoSettings
import com.dradario.custompromos.util.DeviceInfo
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The starting locale is kept so that stop can restore it after the first test changes it.
     */
    private val locale = Locale.getDefault()

    @After
    fun stop() {
        server.shutdown()
        Locale.setDefault(locale)
    }

    /**
     * Builds only the "inapps" member, not a whole object, so that load can splice it inside the
     * features braces.
     */
    private fun inApps(item: String) = """"inapps": {"in_apps_set": [$item]}"""
    private val gems = """{"product_id": "gems_100", "product_type": "gems", "in_app_type": "consumable"}"""

    private fun load(promo: PromoConfig, features: String): Boolean {
        // The test expects vip, which is keyed to en, to match and casual, keyed to fr, not to
        // match. That is why theme gives gold and size falls back to 1.
        server.enqueue(MockResponse().setBody("""{"segments": {"vip": {"lang": "en"}, "casual": {"lang": "fr"}}, "features": {$features}}"""))
        return promo.load()
    }

    @Test
    fun `a feature takes its segment's value, else the default, and its language's text, else English`() {
        val promo = PromoConfig(server)
        assertTrue(load(promo, """
            "menu": {"theme": [{"segments": "casual", "value": "green"}, {"segments": ["other", "vip"], "value": "gold"}, {"value": "blue"}],
                     "size": [{"segments": "casual", "value": 2}, {"value": 1}],
                     "tags": ["a", "b"], "sound": {"on": true}},
            "promotions": {"promotions": {"de": "promoDe", "en": "promoA,promoB"}, "sessionTimeout": [{"segments": ["vip"], "value": 20}, {"value": 10}]},
            ${inApps(gems)}"""))
        assertEquals(mapOf("theme" to "gold", "size" to 1, "tags" to listOf("a", "b"), "sound" to mapOf("on" to true)),
            promo.features.get("menu").createInstance(Map::class.java))

        // The locale changes after the load, and the promotions text follows the locale in force
        // at createInstance, so German picks promoDe.
        Locale.setDefault(Locale.GERMANY)
        assertArrayEquals(arrayOf("promoDe"), promo.features.get("promotions").createInstance(PromoSettings::class.java).promotions)
        // There is no fr text, so the English one is split at its comma into two entries.
        // sessionTimeout still reads vip's 20 because the segments were chosen at load time, under
        // the earlier locale.
        Locale.setDefault(Locale.FRANCE)
        val settings = promo.features.get("promotions").createInstance(PromoSettings::class.java)
        assertArrayEquals(arrayOf("promoA", "promoB"), settings.promotions)
        assertEquals(20, settings.sessionTimeout)
        assertNull(settings.gracePeriodSeconds)
        assertEquals(mapOf("gems_100" to "gems"), promo.features.get("inapps").createInstance(InAppsConfig::class.java).asMap())
        assertFalse(promo.features.contains("missing"))
    }

    @Test
    fun `a set without in-app types fails a store's purchases, the default config standing, and the in-app validator keeps a valid set`() {
        val store = PromoConfig(server, Function { _: Set<com.dradario.custompromos.configuration.PurchasedItem> -> Observable.just(setOf("gems_100")) }, validate = true)
        assertTrue(load(store, inApps("""{"product_id": "gems_100", "product_type": "gems"}""")))
        // The set has no in_app_type, so load still returns true, but inapps keeps a default
        // holding only no_ads.
        assertEquals(mapOf("no_ads" to "no_ads"), store.features.get("inapps").createInstance(InAppsConfig::class.java).asMap())

        val promo = PromoConfig(server, validate = true)
        assertTrue(load(promo, inApps(gems)))
        // A valid set passes the validator and is saved on the device, where DeviceInfo reads it
        // back.
        assertEquals(mapOf("gems_100" to "gems"), DeviceInfo.getSavedInApps(app))
        assertTrue(load(promo, inApps(gems)))
    }
}
