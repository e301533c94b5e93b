/*
 * Drives MoPub's static MoPubRewardedVideos API for one ad unit id: startLoad and performPresent
 * register this object as the single global listener, then load or show by adUnitId. Callbacks
 * update rewardReady, which isAdLoaded returns, and call the matching notify methods. Callbacks
 * are not filtered by ad unit id, so whatever reaches the global listener is treated as this ad's
 * event. setOnComplete registers an action run when a video completes, and clearListeners drops it
 * and unregisters the global listener.
 */
package ads.fullscreen

import android.app.Activity
import ads.core.AdvtType
import ad.network.mapping.getAdNetwork
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

/**
 * Обёртка для показа MoPubRewardedVideos
 */
class RewardedVideoAd(activity: Activity, autoShow: Boolean = false)
    : FullscreenAdBase(activity, AdvtType.REWARDED_VIDEO, autoShow), MoPubRewardedVideoListener {

    override val placement: String?
        get() = getAdNetwork(adUnitId)

    /**
     * This is set by initialize. placement, startLoad and performPresent throw
     * UninitializedPropertyAccessException if they are called before it.
     */
    private lateinit var adUnitId: String

    override fun initialize(adId: String) {
        adUnitId = adId
    }


    /**
     * Becomes true only on load success; a load or playback failure and each performPresent reset
     * it, so one successful load allows at most one show.
     */
    private var rewardReady = false
    private var onComplete: (() -> Unit)? = null

    /**
     * Слушатель, через которое будут возвращаться остальные callback'и
     */
    private var forwardingListener: MoPubRewardedVideoListener? = null


    override fun onRewardedVideoClicked(adUnitId: String) {
        notifyClicked()
        forwardingListener?.onRewardedVideoClicked(adUnitId)
    }

    override fun onRewardedVideoClosed(adUnitId: String) {
        notifyClosed()
        forwardingListener?.onRewardedVideoClosed(adUnitId)
    }

    override fun onRewardedVideoCompleted(adUnitIds: MutableSet<String>, reward: MoPubReward) {
        // onComplete runs before the callback is forwarded to forwardingListener.
        onComplete?.invoke()
        forwardingListener?.onRewardedVideoCompleted(adUnitIds, reward)
    }

    override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
        rewardReady = false
        reportError(errorCode)
        forwardingListener?.onRewardedVideoLoadFailure(adUnitId, errorCode)
    }

    override fun onRewardedVideoLoadSuccess(adUnitId: String) {
        rewardReady = true
        notifyLoaded()
        forwardingListener?.onRewardedVideoLoadSuccess(adUnitId)
    }

    override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {
        rewardReady = false
        reportError(errorCode)
        forwardingListener?.onRewardedVideoPlaybackError(adUnitId, errorCode)
    }

    override fun onRewardedVideoStarted(adUnitId: String) {
        notifyOpened()
        forwardingListener?.onRewardedVideoStarted(adUnitId)
    }

    override fun isAdLoaded(): Boolean {
        return rewardReady
    }

    override fun performPresent() {
        // Registered again before showing because MoPubRewardedVideos holds a single listener,
        // which clearListeners or another RewardedVideoAd may have replaced since the load.
        MoPubRewardedVideos.setRewardedVideoListener(this)
        MoPubRewardedVideos.showRewardedVideo(adUnitId)
        rewardReady = false
    }

    override fun startLoad() {
        MoPubRewardedVideos.setRewardedVideoListener(this)
        MoPubRewardedVideos.loadRewardedVideo(adUnitId)
    }

    /**
     * After this no callbacks reach this object until startLoad or performPresent registers it
     * again.
     */
    fun clearListeners() {
        onComplete = null
        forwardingListener = null
        MoPubRewardedVideos.setRewardedVideoListener(null)
    }

    fun setOnComplete(onComplete: () -> Unit) {
        this.onComplete = onComplete
    }

}
