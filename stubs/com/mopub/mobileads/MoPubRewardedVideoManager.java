// Stand-in for the MoPub SDK (ad service): loads a rewarded video per ad unit on the main looper;
// showing a loaded one plays it: started, its impression through ImpressionsEmitter, completed with
// its reward, then closed, each on the main looper. Showing one that is not loaded is a playback
// error.
package com.mopub.mobileads;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class MoPubRewardedVideoManager {
    private static final MoPubRewardedVideoManager INSTANCE = new MoPubRewardedVideoManager();
    private final Map<String, AdAdapter> loaded = new HashMap<>();
    private MoPubRewardedVideoListener listener;

    private MoPubRewardedVideoManager() {
    }

    public static MoPubRewardedVideoManager getInstance() {
        return INSTANCE;
    }

    /** The adapter of the video loaded for the ad unit, or null. */
    public synchronized AdAdapter getAdAdapter(String adUnitId) {
        return loaded.get(adUnitId);
    }

    synchronized void setListener(MoPubRewardedVideoListener listener) {
        this.listener = listener;
    }

    void load(String adUnitId) {
        MoPub.postToMain(() -> {
            MoPubRewardedVideoListener target;
            synchronized (this) {
                target = listener;
                if (MoPub.isSdkInitialized()) loaded.put(adUnitId, new AdAdapter("com.mopub.mobileads.MoPubRewardedVideo"));
            }
            if (target == null) return;
            if (getAdAdapter(adUnitId) != null) target.onRewardedVideoLoadSuccess(adUnitId);
            else target.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.INTERNAL_ERROR);
        });
    }

    void show(String adUnitId) {
        boolean playing;
        synchronized (this) {
            playing = loaded.remove(adUnitId) != null;
        }
        if (!playing) {
            post(l -> l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE));
            return;
        }
        post(l -> l.onRewardedVideoStarted(adUnitId));
        MoPub.postToMain(() -> ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Rewarded Video")));
        post(l -> l.onRewardedVideoCompleted(new HashSet<>(Collections.singleton(adUnitId)), new MoPubReward("reward", 1)));
        post(l -> l.onRewardedVideoClosed(adUnitId));
    }

    private void post(Callback callback) {
        MoPub.postToMain(() -> {
            MoPubRewardedVideoListener target;
            synchronized (this) {
                target = listener;
            }
            if (target != null) callback.call(target);
        });
    }

    private interface Callback {
        void call(MoPubRewardedVideoListener listener);
    }
}
