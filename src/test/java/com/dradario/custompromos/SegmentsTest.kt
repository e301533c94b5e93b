/*
 * Checks which segments a load resolves for the device, from language, region, platform, version,
 * install age, purchases, sessions, percent buckets and combined conditions. The helper loads the
 * given segments with optional headers and one gems in-app set. It returns the matched names,
 * which the tests expect in declaration order.
 */
package com.dradario.custompromos

import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry
import com.dradario.custompromos.session.SessionRecord
import com.dradario.custompromos.session.SessionTracker
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SegmentsTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.shutdown()

    /** The segments resolved for this device from the named segments, each with one condition. */
    private fun segments(promo: PromoConfig, segments: String, vararg headers: Pair<String, String>): List<String> {
        server.enqueue(MockResponse().setBody("""{"segments": {$segments}, "features": {"inapps": {"in_apps_set": [
            {"product_id": "gems_100", "product_type": "gems", "in_app_type": "consumable"}]}}}""")
            .apply { headers.forEach { (name, value) -> setHeader(name, value) } })
        check(promo.load())
        return promo.segments
    }

    @Test
    fun `device conditions resolve against the device, and the country-code header over its country`() {
        // With the install three days back, the tests expect third_day's inRange 4 to 4 to hold.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - 3 * 86_400_000L
        // The filter reports gems_100 as bought. Since the in-app set maps that product to gems,
        // buyer and gem_buyer match and coin_buyer does not.
        val promo = PromoConfig(server, Function<Set<com.dradario.custompromos.configuration.PurchasedItem>, Observable<Set<String>>> {
            Observable.just(setOf("gems_100"))
        })
        // EN matches the device's en regardless of case, and the Country-Code header DE selects
        // german_region. The app version is expected to equal 1.0, which also passes at least
        // 0.9.5 and fails at most 0.9.
        assertEquals(listOf("english", "german_region", "phone", "current", "recent", "newcomer", "third_day", "buyer", "gem_buyer"), segments(promo, """
            "english": {"lang": ["de", "EN"]}, "french": {"lang": "fr"},
            "german_region": {"region": "de"}, "us_region": {"region": "us"},
            "phone": {"platform": "phone"}, "tablet": {"platform": "tablet"},
            "current": {"version_equal": "1.0"}, "recent": {"version_greater_or_equal": "0.9.5"}, "old": {"version_less_or_equal": "0.9"},
            "newcomer": {"new_user_in_version": "1.0.0"},
            "third_day": {"day_since_install": {"comparator": "inRange", "from": 4, "to": 4}},
            "buyer": {"purchase_items": "gems_100"}, "gem_buyer": {"purchase_type": ["coins", "gems"]}, "coin_buyer": {"purchase_type": "coins"}
            """, "Country-Code" to "DE"))
    }

    @Test
    fun `sessions, percent buckets and and-or groups decide their segments`() {
        val promo = PromoConfig(server)
        // A session counter of 3 satisfies third_session and regular but not early.
        PrefsPromoRegistry(app).sessionCounter().value = 3
        // Writing bucket 42 for test_a into DeviceInfo makes in_half match, since 42 is below 50,
        // while upper_half, from 50, does not.
        app.getSharedPreferences("DeviceInfo", 0).edit().putInt("percent_test_a", 42).commit()
        val tracker = SessionTracker(promo.manager.component.userActivityDatabase, PrefsPromoRegistry(app).sessionCounter())
        tracker.startSession()
        Thread.sleep(1_100)
        tracker.endSession()
        assertEquals(listOf(1L), promo.manager.component.userActivityDatabase.getSessionDao().getSessions().map(SessionRecord::duration))
        // Adding 600 to the 1 recorded above gives 601 seconds, about ten minutes, which falls
        // inside short_play's 10 to 11.
        promo.manager.component.userActivityDatabase.getSessionDao().insertSession(SessionRecord(timestamp = 1, duration = 600, count = 5))
        PrefsPromoRegistry(app).counterFor(CounterEvent.OnDay).value = 1

        // either passes on phone alone under or, both needs en and phone under and, and none fails
        // on fr.
        assertEquals(listOf("third_session", "regular", "in_half", "short_play", "busy", "either", "both"), segments(promo, """
            "third_session": {"session": {"comparator": "equals", "value": 3}}, "early": {"session": {"comparator": "lessThan", "value": 3}},
            "regular": {"session": {"comparator": "moreThan", "value": 2}},
            "in_half": {"group_name": "test_a", "percent": 50}, "upper_half": {"group_name": "test_a", "percent_from": 50},
            "short_play": {"minutes_spent_in_app": {"comparator": "inRange", "from": 10, "to": 11}},
            "busy": {"sessions_per_day": {"comparator": "equals", "value": 3}},
            "either": {"condition_operation": "or", "lang": "fr", "platform": "phone"},
            "both": {"condition_operation": "and", "lang": "en", "platform": "phone"},
            "none": {"condition_operation": "and", "lang": "fr", "platform": "phone"}
            """))
    }
}
