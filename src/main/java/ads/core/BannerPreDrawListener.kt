/*
 * Runs the banner's size check once at the next draw and then unregisters itself; returning true
 * lets that draw go ahead.
 */
package ads.core

import android.view.View
import android.view.ViewTreeObserver

class BannerPreDrawListener(private val view: View, private val owner: BannerAd<*>) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        owner.layoutTask.run()
        view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
