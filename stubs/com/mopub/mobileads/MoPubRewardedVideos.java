// Stand-in for the MoPub SDK (ad service): rewarded videos, through one listener for all ad units.
package com.mopub.mobileads;

import com.mopub.common.MediationSettings;

public final class MoPubRewardedVideos {
    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.getInstance().setListener(listener);
    }

    public static void loadRewardedVideo(String adUnitId, MediationSettings... mediationSettings) {
        MoPubRewardedVideoManager.getInstance().load(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        MoPubRewardedVideoManager.getInstance().show(adUnitId);
    }
}
