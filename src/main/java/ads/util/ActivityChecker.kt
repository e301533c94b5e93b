package ads.util

import android.app.Activity

object ActivityChecker {
    /**
     * An activity that is finishing or destroyed can't load or show an ad.
     */
    fun isValid(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
