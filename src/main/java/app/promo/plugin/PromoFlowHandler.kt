/*
 * Receives each promo flow event from the interceptor and streams its details to Dart. It also
 * keeps the handle from the latest impression, so that later Dart calls can proceed, cancel or
 * dismiss that promo. The listener runs first: shouldIntercept stores the handle and sends a
 * params map. Later, showPromo, closePromo and dismissPromo act on the stored handle, and each
 * does nothing while the handle is null. clearFlowController drops the handle, and those calls
 * stay no-ops until the next impression arrives.
 */
package app.promo.plugin

import com.dradario.custompromos.PromoType
import com.dradario.custompromos.graceperiod.PromoInterceptor
import com.dradario.custompromos.graceperiod.PromoInterceptor.InterceptorHandle
import com.dradario.custompromos.graceperiod.promo.DialogPromo

internal class PromoFlowHandler : EventStreamHandler() {
    /**
     * Only an impression event replaces this handle; events of other types leave the earlier
     * handle in place.
     */
    private var flowController: InterceptorHandle? = null
    val promoListener: PromoInterceptor = PromoFlowListener()

    fun showPromo() = flowController?.proceed()

    fun closePromo() = flowController?.cancel()

    fun clearFlowController() {
        flowController = null
    }

    fun dismissPromo() = flowController?.dismiss()

    private inner class PromoFlowListener : PromoInterceptor() {
        override fun shouldIntercept(eventType: String, flowController: InterceptorHandle): Boolean {
            if (eventType == PROMO_IMPRESSION) {
                this@PromoFlowHandler.flowController = flowController
            }

            // The map is streamed for every event type and every promo type, and it is sent before
            // the intercept decision is returned.
            sendParams(buildParams(eventType, flowController))

            // Only simple alerts are intercepted
            return isSimpleAlert(flowController.promoDetails.promoType)
        }

        // The four base keys are always present. A SimpleAlert also gets five dialog fields; other
        // types get nothing more.
        private fun buildParams(eventType: String, flowController: InterceptorHandle): MutableMap<String, String> {
            val promo = flowController.promoDetails
            val promoType = promo.promoType
            val params = mutableMapOf(
                EVENT_TYPE to eventType,
                PROMO_TYPE to promoType.getName(),
                PROMO_NAME to promo.promoName,
                PROMO_EVENT_NAME to promo.label
            )

            if (promoType != null) {
                when (promoType) {
                    // A SimpleAlert promo must be a DialogPromo at this point, or the cast fails.
                    PromoType.SimpleAlert -> { addPromoExtras(promo as DialogPromo, params) }
                    else -> {}
                }
            }

            return params
        }

        private fun addPromoExtras(promo: DialogPromo, params: MutableMap<String, String>) {
            with(params) {
                put(URL, promo.url)
                put(TITLE, promo.title)
                put(DESCRIPTION, promo.description)
                put(BUTTON_ACTION, promo.buttonAction)
                put(BUTTON_CANCEL, promo.buttonCancel)
            }
        }

        // The when has no else branch, so a new PromoType value stops compilation until it is
        // classified here.
        private fun isSimpleAlert(promoType: PromoType): Boolean =
            when (promoType) {
                PromoType.SimpleAlert -> true
                PromoType.Interstitial, PromoType.INTERSTITIAL_STATIC, PromoType.INTERSTITIAL_VIDEO,
                PromoType.SimpleCrossPromo, PromoType.GraphicsPromo, PromoType.WebGraphicsPromo,
                PromoType.CustomAction, PromoType.InAppPromo, PromoType.HtmlInAppPromo, PromoType.RateUsPromo -> false
            }
    }

    private companion object {
        /**
         * Only events of this type have their handle kept for later Dart action calls.
         */
        private const val PROMO_IMPRESSION = "promo_impression"

        private const val EVENT_TYPE = "eventType"
        private const val PROMO_TYPE = "promoType"
        private const val PROMO_NAME = "promoName"
        private const val PROMO_EVENT_NAME = "promoEventName"

        private const val URL = "url"
        private const val TITLE = "title"
        private const val DESCRIPTION = "description"
        private const val BUTTON_ACTION = "buttonAction"
        private const val BUTTON_CANCEL = "buttonCancel"
    }
}
