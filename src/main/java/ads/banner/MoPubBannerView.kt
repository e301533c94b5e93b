/*
 * Extends MoPubView to report when a banner is shown: setBannerAdListener also keeps the listener
 * if it implements BannerShownListener, and onAdShown calls it after MoPub's own handling, so
 * plain listeners get no shown callback.
 */
package ads.banner

import android.content.Context
import android.util.AttributeSet
import com.mopub.mobileads.MoPubView

class MoPubBannerView(context: Context, attrs: AttributeSet? = null) : MoPubView(context, attrs) {


    override fun onAdShown() {
        super.onAdShown()
        shownListener?.onBannerShown(this)
    }

    override fun setBannerAdListener(listener: MoPubView.BannerAdListener) {
        super.setBannerAdListener(listener)
        if (listener is BannerShownListener) {
            shownListener = listener
        }
    }

    private var shownListener: BannerShownListener? = null


    interface BannerShownListener : MoPubView.BannerAdListener {
        fun onBannerShown(banner: MoPubView)
    }
}
