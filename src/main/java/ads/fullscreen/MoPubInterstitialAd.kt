/*
 * Wraps one MoPubInterstitial behind FullscreenAdBase: initialize creates it with this object as
 * listener, startLoad and performPresent call load and show, and the interstitial callbacks become
 * notify calls. Opening is reported from the app-wide ImpressionsEmitter rather than from
 * onInterstitialShown, matched by ad unit id. release undoes initialize, destroying the
 * interstitial, clearing its listener and removing the emitter subscription.
 */
package ads.fullscreen

import android.app.Activity
import ads.core.AdvtType
import ad.network.mapping.getAdNetwork
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.adController
import com.mopub.network.ImpressionData
import com.mopub.network.ImpressionListener
import com.mopub.network.ImpressionsEmitter

/**
 * Класс для показа MoPubInterstitial
 */
class MoPubInterstitialAd(activity: Activity, autoShow: Boolean = true)
    : FullscreenAdBase(activity, AdvtType.INTERSTITIAL, autoShow), MoPubInterstitial.InterstitialAdListener,
        ImpressionListener {
    override fun onImpression(adUnitId: String, data: ImpressionData?) {
        // The emitter delivers impressions for all ad units, so only one whose id equals this ad's
        // id counts as opened; impressions of other units are ignored.
        if (adUnitId == this.id) {
            notifyOpened()
        }
    }

    private var interstitial: MoPubInterstitial? = null

    override val placement: String?
        get() = interstitial?.adController?.getAdNetwork()

    override fun initialize(adId: String) {
        // Subscribed before the activity check, so the listener is added even when no interstitial
        // gets created; release removes it again.
        ImpressionsEmitter.addListener(this)
        // Without an activity no interstitial is created. isReady then stays false and startLoad
        // does nothing.
        activity?.let {
            interstitial = MoPubInterstitial(it, adId).apply {
                setInterstitialAdListener(this@MoPubInterstitialAd)
            }
        }
    }

    override fun isAdLoaded(): Boolean = interstitial?.isReady ?: false

    override fun performPresent() {
        interstitial?.show()
    }

    override fun onInterstitialClicked(interstitial: MoPubInterstitial) {
        notifyClicked()
    }

    override fun onInterstitialDismissed(interstitial: MoPubInterstitial) {
        notifyClosed()
    }

    override fun onInterstitialFailed(interstitial: MoPubInterstitial, errorCode: MoPubErrorCode) {
        reportError(errorCode)
    }

    override fun onInterstitialLoaded(interstitial: MoPubInterstitial) {
        notifyLoaded()
    }

    override fun onInterstitialShown(interstitial: MoPubInterstitial) {
    }

    override fun startLoad() {
        interstitial?.load()
    }

    override fun release() {
        super.release()
        interstitial?.let {
            it.destroy()
            it.setInterstitialAdListener(null)
            interstitial = null
        }
        ImpressionsEmitter.removeListener(this)
    }

}
