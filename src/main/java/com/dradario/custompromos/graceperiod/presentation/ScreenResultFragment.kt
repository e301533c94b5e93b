package com.dradario.custompromos.graceperiod.presentation

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle

/**
 * Starts a promo screen from the activity it is added to, and hands the screen's result back: an
 * activity's result goes only to whoever started it for a result.
 */
@Suppress("DEPRECATION")
class ScreenResultFragment : Fragment() {
    private var screen: Intent? = null
    private var onResult: ((Int, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screen?.let { startActivityForResult(it, REQUEST_CODE) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        onResult?.invoke(resultCode, data)
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    internal companion object {
        private const val REQUEST_CODE = 4540

        fun start(host: Activity, screen: Intent, onResult: (Int, Intent?) -> Unit) {
            val fragment = ScreenResultFragment()
            fragment.screen = screen
            fragment.onResult = onResult
            host.fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }
}
