/*
 * Base for activity-bound ads that fixes the validity checks around showing and loading.
 * Subclasses supply only isAdLoaded, performPresent and performLoad. When a check fails, the hook
 * is skipped and the failure goes to notifyShowFailed or notifyLoadFailed.
 */
package ads.core

import android.app.Activity
import ads.util.ActivityChecker

abstract class BaseActivityAd(
    activity: Activity,
    type: AdvtType,
    val autoShow: Boolean
) : Advertisement(activity, type) {


    final override fun show(activity: Activity) {
        when {
            // An activity that fails ActivityChecker is reported as NetworkError before the loaded
            // state is checked.
            !ActivityChecker.isValid(activity) -> notifyShowFailed(AdvtError.NetworkError)
            isAdLoaded() -> performPresent()
            else -> notifyShowFailed(AdvtError.NoAdsError)
        }
    }

    final override fun requestLoad(options: LoadOptions?) {
        // Unlike show, load checks the stored activity, and a null one fails with
        // InvalidStateError.
        activity?.let { activity ->
            if (ActivityChecker.isValid(activity).not()) {
                notifyLoadFailed(AdvtError.NetworkError)
            } else {
                performLoad(options)
            }
        } ?: run {
            notifyLoadFailed(AdvtError.InvalidStateError)
        }
    }

    final override val isReady: Boolean
        get() = isAdLoaded()

    protected abstract fun isAdLoaded(): Boolean
    protected abstract fun performPresent()
    protected abstract fun performLoad(options: LoadOptions?)
}
