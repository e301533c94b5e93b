/*
 * Hosts the Flutter UI and hands out the ad objects, the mediation SDK and the event logger that
 * AdsDependencyProvider asks for. The ads and the registry are both lazy, so nothing is built
 * until a getter is read. Building the registry reads advtLogger, which needs PuzzleApplication to
 * have set its tracker. The tracker is set only in the main process.
 */
package com.alvator.live.puzzles

import com.alvator.live.puzzles.plugin.AssetExistsPlugin
import com.alvator.live.puzzles.plugin.FileScanPlugin
import com.alvator.live.puzzles.plugin.PathProviderPlugin
import com.alvator.live.puzzles.plugin.ShareFilePlugin
import ads.core.AdSize
import ads.core.Advertisement
import ads.analytics.EventLogger
import ads.mopub.MopubSdk
import ads.banner.MoPubBannerAdapter
import ads.fullscreen.MoPubInterstitialAd
import ads.fullscreen.RewardedVideoAd
import ads.setup.AdNetworkRegistry
import ad.config.loader.AdsDependencyProvider
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity :
        FlutterActivity(),
        AdsDependencyProvider {

    /**
     * Created on first access. Every ad is marked shown before the array is handed out.
     */
    private val ads: Array<Advertisement> by lazy {
        // The list order is rewarded video, wide banner, then interstitial. It becomes a new array
        // once, and every later read of advts returns that same array.
        mutableListOf(
                RewardedVideoAd(this),
                MoPubBannerAdapter(this, AdSize.WIDE_BANNER),
                MoPubInterstitialAd(this)
        ).onEach(::markShown)
                .toTypedArray()
    }

    /**
     * Built on first read of mediationSdk, after advtLogger resolves the tracker.
     */
    private val adNetworkRegistry: MopubSdk by lazy {
        // Auto consent is switched off inside apply, so no caller ever gets the registry before
        // that call has run.
        AdNetworkRegistry(this, advtLogger).apply {
            disableAutoConsent()
        }
    }

    /**
     * The four hand-written plugins are added first, and only then does the generated registrant
     * add the rest to the same engine.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.apply {
            add(ShareFilePlugin())
            add(AssetExistsPlugin())
            add(FileScanPlugin())
            add(PathProviderPlugin())
        }
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    private fun markShown(ad: Advertisement) {
        ad.isShown = true
    }

    override val mediationSdk: MopubSdk
        get() = adNetworkRegistry

    override val advts: Array<Advertisement>
        get() = ads

    /**
     * The !! throws if the tracker is still null, for example when this runs outside the main
     * process, where onCreate never assigns it.
     */
    override val advtLogger: EventLogger
        get() = (application as PuzzleApplication).tracker!!
}
