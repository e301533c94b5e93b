/*
 * Base presenter for PromoConfig promos whose handleShow only writes a debug log line under the
 * tag each subclass supplies through logTag.
 */
package com.dradario.custompromos.graceperiod.presentation

import android.app.Activity
import android.util.Log
import com.dradario.custompromos.graceperiod.promo.PromoConfig

internal abstract class PromoPresenter(
        config: PromoConfig
) : PresenterBase<PromoConfig>(config) {

    override fun handleShow(activity: Activity, orientation: Int) {
        Log.d(logTag, "handleShow")
    }

    abstract val logTag: String
}
