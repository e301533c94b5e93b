// Stand-in for the MoPub SDK (ad service): a banner. loadAd loads an ad on the main looper when an
// ad unit is set; a loaded ad is shown (onAdShown, an impression through ImpressionsEmitter) once
// the view is visible.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.mopub.common.MoPub;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

public class MoPubView extends FrameLayout {
    private final AdViewController adViewController = new AdViewController();
    private BannerAdListener bannerAdListener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public void loadAd() {
        MoPub.postToMain(() -> {
            if (destroyed || bannerAdListener == null) return;
            if (!MoPub.isSdkInitialized() || adViewController.getAdUnitId() == null) {
                bannerAdListener.onBannerFailed(this, MoPubErrorCode.INTERNAL_ERROR);
                return;
            }
            adViewController.setBaseAdClassName("com.mopub.mobileads.MoPubInline");
            loaded = true;
            shown = false;
            bannerAdListener.onBannerLoaded(this);
            showIfVisible();
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        bannerAdListener = null;
    }

    /** Called when a loaded ad has been shown, with its impression. */
    protected void onAdShown() {
        ImpressionsEmitter.send(adViewController.getAdUnitId(), new ImpressionData(adViewController.getAdUnitId(), "Banner"));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && loaded) MoPub.postToMain(this::showIfVisible);
    }

    private void showIfVisible() {
        if (loaded && !shown && !destroyed && getVisibility() == VISIBLE) {
            shown = true;
            onAdShown();
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
