/*
 * Checks how a load behaves over the network. A 200 answer is parsed, cached and its ETag stored,
 * and a 304 is served from the cache. A failing server falls back to the cache or, before any
 * cache exists, to a config with no features or segments.
 */
package com.dradario.custompromos

import com.dradario.custompromos.etag.EtagStorage
import com.dradario.custompromos.graceperiod.cache.PromoCacheImpl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PromoConfigLoadingTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The test expects everyone to match by language, and french_region to match through the first
     * answer's Country-Code header FR.
     */
    private val config = """{"segments": {"everyone": {"lang": "en"}, "french_region": {"region": "fr"}}, "features": {"greeting": {"text": "from the server"}}}"""

    @After
    fun stop() = server.shutdown()

    private fun greeting(promo: PromoConfig) = promo.features.get("greeting").createInstance(Map::class.java)["text"]

    @Test
    fun `a 200 answer is parsed and its ETag kept, and a 304 then gives the cached config with its headers`() {
        server.enqueue(MockResponse().setBody(config).setHeader("ETag", "\"v1\"").setHeader("Country-Code", "FR"))
        server.enqueue(MockResponse().setResponseCode(304))
        val promo = PromoConfig(server)

        assertTrue(promo.load())
        assertEquals("from the server", greeting(promo))
        assertEquals(listOf("everyone", "french_region"), promo.segments)
        // The ETag is stored under the language en.
        assertEquals("\"v1\"", EtagStorage(app).getEtag("en"))
        // The cache write is polled with eventually because it can finish after load returns.
        eventually { PromoCacheImpl(app, promo.manager.logger).contains("promos.json") }

        assertTrue(promo.load())
        // The first request is dropped so that the second one, the revalidation, can be checked
        // for If-None-Match.
        server.takeRequest()
        assertEquals("\"v1\"", server.takeRequest().getHeader("If-None-Match"))
        assertEquals("from the server", greeting(promo))
        // french_region still matches, so the cached headers come back together with the cached
        // body.
        assertEquals(listOf("everyone", "french_region"), promo.segments)
    }

    @Test
    fun `a failed request gives the cached config, or the default asset when none is cached`() {
        server.enqueue(MockResponse().setResponseCode(500))
        val promo = PromoConfig(server)
        assertTrue(promo.load())
        // Nothing is cached yet after the 500, so the load succeeds but yields no greeting and no
        // segments.
        assertFalse(promo.features.contains("greeting"))
        assertEquals(emptyList<String>(), promo.segments)

        server.enqueue(MockResponse().setBody(config))
        assertTrue(promo.load())
        eventually { PromoCacheImpl(app, promo.manager.logger).contains("promos.json") }
        server.enqueue(MockResponse().setResponseCode(503).setBody("down"))
        assertTrue(promo.load())
        assertEquals("from the server", greeting(promo))
    }
}
