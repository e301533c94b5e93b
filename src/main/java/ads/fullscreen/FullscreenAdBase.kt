package ads.fullscreen

import android.app.Activity
import android.util.Log
import ads.core.Advertisement
import ads.core.AdvtType
import ads.core.BaseActivityAd
import ad.network.mapping.mapToAdvtError
import com.mopub.mobileads.MoPubErrorCode

/**
 * Базовый класс для полноэкранной рекламы
 * - Обрабатывает ошибку при загрузке рекламы
 */
abstract class FullscreenAdBase(activity: Activity, type: AdvtType, autoShow: Boolean)
    : BaseActivityAd(activity, type, autoShow) {

    /**
     * Maps the MoPub error code to the shared advt error and applies it.
     */
    protected fun reportError(errorCode: MoPubErrorCode) {
        notifyLoadFailed(errorCode.mapToAdvtError())
    }

    protected abstract fun startLoad()

    override fun performLoad(loadParams: Advertisement.LoadOptions?) {
        // loadParams are ignored, so startLoad always runs without them.
        if (isLoading) {
            Log.d("Ads", "${this::class.java.simpleName} load(params) is not implemented. Loading without params... " +
                    "load(null)")
        }
        startLoad()
    }

}
