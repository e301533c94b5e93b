/*
 * Supplies its simple class name as the log tag for PromoPresenter, and inherits everything else.
 */
package com.dradario.custompromos.graceperiod.presentation

import com.dradario.custompromos.graceperiod.promo.PromoConfig

internal class InterstitialStaticPresenter(
    config: PromoConfig
) : PromoPresenter(config) {

    private val tag = InterstitialStaticPresenter::class.java.simpleName

    override val logTag: String
        get() = tag
}
