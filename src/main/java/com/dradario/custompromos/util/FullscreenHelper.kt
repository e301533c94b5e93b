/*
 * Helpers that hide the system bars for an activity and do nothing for a null, finishing or
 * destroyed one. enableImmersiveMode sets visibility flags on the decor view, while
 * enableFullscreen sets window flags and asks for no title bar.
 */
@file:JvmName("FullscreenHelper")

package com.dradario.custompromos.util

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

@SuppressLint("InlinedApi")
fun enableImmersiveMode(activity: Activity?) {
    if (isActivityInvalid(activity)) return

    // The flag set grows with API level. API 19 and up gets hide-navigation, fullscreen and
    // immersive-sticky, API 16 to 18 gets hide-navigation and fullscreen, and older devices get
    // hide-navigation only.
    val flags =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        else
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                else 0)

    activity?.window?.decorView?.systemUiVisibility = flags
}

fun enableFullscreen(activity: Activity?) {
    if (isActivityInvalid(activity)) return
    activity?.let {
        // Android throws if requestWindowFeature runs after the content view is set, so this
        // helper must be called before setContentView.
        it.requestWindowFeature(Window.FEATURE_NO_TITLE)
        it.window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // Clears the flag that would otherwise keep the window out of fullscreen despite the
            // flag set just above.
            clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

}

/**
 * isDestroyed exists only from API 17, so on older devices only null and finishing are checked.
 */
fun isActivityInvalid(activity: Activity?) = activity == null ||
        activity.isFinishing ||
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                activity.isDestroyed)
