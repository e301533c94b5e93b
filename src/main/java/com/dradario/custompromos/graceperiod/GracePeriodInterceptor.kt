/*
 * Wraps another PromoInterceptor with a grace period. On each event it first restarts the period
 * when a qualifying promo is closed. It then blocks impressions of affected promo types while the
 * handler reports active, and otherwise defers to the wrapped interceptor. Listener registration
 * goes straight to the wrapped interceptor.
 */
package com.dradario.custompromos.graceperiod

import android.util.Log
import com.dradario.custompromos.graceperiod.presentation.PresenterBase
import com.dradario.custompromos.graceperiod.promo.PromoConfig

internal class GracePeriodInterceptor(
        private val wrapped: PromoInterceptor,
        private val gracePeriodHandler: GracePeriodHandler
) : PromoInterceptor() {

    override fun shouldIntercept(type: String, flowController: InterceptorHandle): Boolean {
        onPromoClosed(type, flowController.promoDetails)
        // Because || short-circuits, the wrapped interceptor is not asked about an impression that
        // the grace period has already blocked.
        return shouldInterceptImpression(type, flowController.promoDetails) ||
                wrapped.shouldIntercept(type, flowController)
    }

    override fun addListener(listener: PresenterBase.PromoListener) {
        wrapped.addListener(listener)
    }

    private fun onPromoClosed(event: String, config: PromoConfig) {
        // Through isUpdateGracePeriod, a promo whose type is not affected can still restart the
        // period when it is closed.
        if (event == "promo_closed"
                && (config.isUpdateGracePeriod || config.promoType.isAffectedByGracePeriod())) {
            Log.d(
                    tag,
                    "Grace period has been updated " +
                            "after ${config.promoName} was closed!"
            )
            gracePeriodHandler.start()
        }
    }

    private fun shouldInterceptImpression(event: String, config: PromoConfig): Boolean {
        // Only promo_impression events are blocked, and only for types that
        // isAffectedByGracePeriod accepts.
        if (event == "promo_impression"
                && config.promoType.isAffectedByGracePeriod() && gracePeriodHandler.isActive()
        ) {
            Log.d(
                    tag,
                    "${config.promoName} has been " +
                            "intercepted by grace period!"
            )
            return true
        }
        return false
    }

    private companion object {
        private val tag = GracePeriodInterceptor::class.java.simpleName
    }
}
