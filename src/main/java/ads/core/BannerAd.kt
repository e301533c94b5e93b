/*
 * Banner base that tracks whether a load succeeded and reports the banner view's size in pixels
 * through notifySizeChanged. After a successful load or a show, a one-shot pre-draw listener runs
 * layoutTask on the next draw pass. That task reads the view's width and height and notifies only
 * when either one changed; hide reports 0x0. The view comes lazily from the subclass on first
 * access and may be null, in which case show, hide and size updates do nothing.
 */
package ads.core

import android.app.Activity
import android.view.View

abstract class BannerAd<out T : View>(activity: Activity, advtSize: AdSize) : Advertisement(activity, AdvtType.BANNER) {

    private var sizeListener: SizeChangeListener? = null
    private var width = 0
    private var height = 0
    private var loaded = false

    val view: T? by lazy(::obtainView)

    private fun registerPreDrawListener() {
        view?.let { it.viewTreeObserver.addOnPreDrawListener(BannerPreDrawListener(it, this)) }
    }

    private fun scheduleSizeUpdate() = registerPreDrawListener()
    val layoutTask = LayoutTask()

    private fun updateSize() {
        view?.let {
            val newWidth = it.width
            val newHeight = it.height
            setSize(if (newWidth > 0) newWidth else 0, if (newHeight > 0) newHeight else 0)
        }
    }

    final override val isReady: Boolean
        get() = loaded

    /**
     * Setting the load source also sets showSource, so a banner is shown under the same source it
     * was loaded for.
     */
    override var loadSource: LoadingSource
        get() = super.loadSource
        set(loadingSource) {
            super.loadSource = loadingSource
            showSource = loadingSource
        }

    final override fun notifyLoaded() {
        super.notifyLoaded()
        loaded = true
        scheduleSizeUpdate()
    }

    fun hide() {
        view?.let {
            it.visibility = View.GONE
            setSize(0, 0)
        }
    }

    final override fun notifyLoadFailed(error: AdvtError) {
        super.notifyLoadFailed(error)
        loaded = false
    }

    private fun setSize(newWidth: Int, newHeight: Int) {
        // Example: going from 320x50 to 320x50 notifies nothing, while going from 320x50 to 0x0
        // after hide notifies once.
        if (newWidth != width || newHeight != height) {
            width = newWidth
            height = newHeight
            notifySizeChanged(width, height)
        }
    }

    override fun show(activity: Activity) {
        view?.let {
            it.visibility = View.VISIBLE
            it.invalidate()
            scheduleSizeUpdate()
        }
    }

    protected fun notifySizeChanged(newWidth: Int, newHeight: Int) { sizeListener?.onSizeChanged(this, newWidth, newHeight) }

    protected abstract fun obtainView(): T?

    interface SizeChangeListener {
        fun <T : View> onSizeChanged(bannerAd: BannerAd<T>, width: Int, height: Int)
    }

    inner class LayoutTask : Runnable {
        override fun run() = updateSize()
    }
}
