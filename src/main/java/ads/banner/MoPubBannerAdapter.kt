/*
 * Connects a MoPubView banner to the BannerAd lifecycle. obtainView builds a MoPubBannerView with
 * this adapter as its listener, and MoPub's load, failure, click and shown callbacks become the
 * matching notify calls. initialize, requestLoad and release all act through view, so while view
 * is null they do nothing to MoPub.
 */
package ads.banner

import android.app.Activity
import android.util.Log
import ads.core.AdSize
import ads.core.Advertisement
import ads.core.BannerAd
import ad.network.mapping.getAdNetwork
import ad.network.mapping.mapToAdvtError
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.mopub.mobileads.adController

/**
 * Адаптер для показа баннеров при помощи MoPub
 */
class MoPubBannerAdapter(activity: Activity, advtSize: AdSize)
    : BannerAd<MoPubBannerView>(activity, advtSize), MoPubBannerView.BannerShownListener {

    override val placement: String?
        get() = view?.adController?.getAdNetwork()

    override fun initialize(adId: String) {
        view?.adController?.adUnitId = adId
    }

    /**
     * Load options never reach MoPub; the view always loads with the ad unit id set earlier by
     * initialize.
     */
    override fun requestLoad(loadParams: Advertisement.LoadOptions?) {
        if (isLoading) {
            Log.d("Ads", "${MoPubBannerAdapter::class.java.simpleName} load(params) is not implemented. Loading without params... " +
                    "load(null)")
        }
        view?.loadAd()
    }

    override fun onBannerClicked(banner: MoPubView) {
        notifyClicked()
    }

    override fun onBannerCollapsed(banner: MoPubView) {

    }

    override fun onBannerExpanded(banner: MoPubView) {

    }

    override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
        notifyLoadFailed(errorCode.mapToAdvtError())
    }

    override fun onBannerLoaded(banner: MoPubView) {
        notifyLoaded()
    }

    override fun release() {
        super.release()
        view?.destroy()
    }

    override fun obtainView(): MoPubBannerView? = activity?.let { context ->
        MoPubBannerView(context).apply {
            // The adapter implements BannerShownListener, so this one registration also routes the
            // view's onAdShown to onBannerShown, which reports the banner as opened.
            setBannerAdListener(this@MoPubBannerAdapter)
        }
    }

    override fun onBannerShown(banner: MoPubView) {
        notifyOpened()
    }
}
