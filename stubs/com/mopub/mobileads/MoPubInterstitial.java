// Stand-in for the MoPub SDK (ad service): an interstitial. load loads an ad on the main looper;
// show shows a loaded ad: shown, its impression through ImpressionsEmitter, then dismissed when
// the user closes it, each on the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import com.mopub.common.MoPub;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

public class MoPubInterstitial {
    private final AdViewController adViewController = new AdViewController();
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        adViewController.setAdUnitId(adUnitId);
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Loads nothing over the network, unlike MoPub: once the SDK is initialized, every load
     * succeeds on the main looper.
     */
    public void load() {
        MoPub.postToMain(() -> {
            if (destroyed || listener == null) return;
            if (!MoPub.isSdkInitialized()) {
                listener.onInterstitialFailed(this, MoPubErrorCode.INTERNAL_ERROR);
                return;
            }
            adViewController.setBaseAdClassName("com.mopub.mobileads.MoPubFullscreen");
            ready = true;
            listener.onInterstitialLoaded(this);
        });
    }

    public boolean show() {
        if (!ready || destroyed) return false;
        ready = false;
        String adUnitId = adViewController.getAdUnitId();
        MoPub.postToMain(() -> {
            if (listener != null) listener.onInterstitialShown(this);
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Fullscreen"));
        });
        // Dismissal is posted straight after shown, with no ad on screen, whereas MoPub dismisses
        // only when the user closes the ad.
        MoPub.postToMain(() -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
