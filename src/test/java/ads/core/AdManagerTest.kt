package ads.core

import ads.config.AdConfig
import ads.config.AdTypeConfig
import ads.config.FrequencyCappedConfig
import ads.fullscreen.MoPubInterstitialAd
import android.os.Looper
import com.alvator.live.puzzles.PuzzleApplication
import com.alvator.live.puzzles.sdkInitialized
import com.alvator.live.puzzles.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import promo.PromoCounter

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private val activity = startApp().get()
    private val heard = mutableListOf<String>()
    private val interstitial = MoPubInterstitialAd(activity)
    private val manager = AdManager(activity, PromoCounter(activity), (activity.application as PuzzleApplication).tracker!!).apply {
        addAll(interstitial)
        addListener(object : AdvtListener() {
            override fun onAdLoaded(advt: Advertisement) { heard.add("loaded") }
            override fun onAdFailedToLoad(advt: Advertisement, error: AdvtError) { heard.add(error.message) }
        })
    }

    private fun start(interstitialEnabled: Boolean) {
        sdkInitialized(true)
        val unit = AdTypeConfig("unit", true)
        // The three other ad types share one enabled unit. Only the interstitial's enabled flag
        // changes between tests.
        manager.start(AdConfig("app", unit, FrequencyCappedConfig("inter-unit", interstitialEnabled, 3), unit, unit))
    }

    private fun load() {
        manager.load(AdvtType.INTERSTITIAL, "menu", null)
        // The load's result comes through the main looper. Idling it runs that work before the
        // test reads heard.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `paused, the manager fails loads as inactive, and resumed, it loads`() {
        // Marked shown here; the second test leaves the ad unshown, as its name says.
        interstitial.isShown = true
        start(interstitialEnabled = true)
        manager.setPaused(true)
        load()
        manager.setPaused(false)
        load()
        // The paused load fails with the inactive error, and the same load after resuming
        // succeeds.
        assertEquals(listOf(AdvtError.AdvtInactiveError.message, "loaded"), heard)
    }

    @Test
    fun `an ad never shown fails once as inactive when its type is off`() {
        start(interstitialEnabled = false)
        load()
        assertEquals(listOf(AdvtError.AdvtInactiveError.message), heard)
    }
}
