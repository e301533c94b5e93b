/*
 * Base for one ad unit: subclasses supply initialize, requestLoad, show, isReady and placement,
 * while this class forwards lifecycle events to one optional AdvtListener. applyConfig must be
 * called first, because id is lateinit and is set only there, just before it is passed to
 * initialize. load tells the listener about the request and then asks the subclass to fetch.
 * Subclasses report outcomes through the protected notify methods.
 */
package ads.core

import android.app.Activity
import ads.config.AdTypeConfig
import java.lang.ref.WeakReference

abstract class Advertisement(activity: Activity, val type: AdvtType) {
    protected abstract fun initialize(id: String)
    protected abstract fun requestLoad(params: LoadOptions?)
    /**
     * Open so a subclass can update its own state after the listener is told; BannerAd clears its
     * loaded flag here.
     */
    protected open fun notifyLoadFailed(error: AdvtError) { listener?.onAdFailedToLoad(this, error) }
    abstract fun show(activity: Activity)

    abstract val isReady: Boolean
    abstract val placement: String?

    open var loadSource: LoadingSource = LoadingSource.Undefined

    var isShown = false
    protected var isLoading = false
    lateinit var id: String
        private set

    val isEnabled = true

    var showSource: LoadingSource = LoadingSource.Undefined

    private var listener: AdvtListener? = null

    fun setListener(listener: AdvtListener) {
        this.listener = listener
    }

    /**
     * Held weakly so a lingering ad does not keep its Activity alive; showAd does nothing once the
     * Activity is gone.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    val activity: Activity?
        get() = activityRef.get()

    open fun release() {}

    fun loadAd() {
        load()
    }

    fun load(params: LoadOptions? = null) {
        if (isEnabled) {
            notifyAdRequested()
            requestLoad(params)
        } else {
            notifyLoadFailed(AdvtError.AdvtInactiveError)
        }
    }

    private fun notifyAdRequested() { listener?.onAdRequest(this) }
    protected open fun notifyLoaded() { listener?.onAdLoaded(this) }
    protected fun notifyOpened() { listener?.onAdOpened(this) }
    protected fun notifyClosed() { listener?.onAdClosed(this) }
    protected fun notifyClicked() { listener?.onAdClicked(this) }
    protected fun notifyShowFailed(error: AdvtError) { listener?.onAdFailedToShow(this, error) }

    fun showAd() { activity?.apply { show(this) } }

    fun applyConfig(advtConfig: AdTypeConfig) {
        id = advtConfig.id
        initialize(id)
    }

    sealed class LoadingSource {
        object Undefined : LoadingSource()

        data class Defined(val value: String) : LoadingSource()

        val name
            get() = when (this) {
                is Undefined -> "undefined"
                is Defined -> value
            }
    }

    class LoadOptions
}
