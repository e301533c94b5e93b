/*
 * Passes promo failure messages to the injected Logger's debug method.
 */
package com.dradario.custompromos.analytics

class PromoFailureLogger(private val logger: Logger) {

    fun logPromoFailure(msg: String) {
        logger.debug("PromoFailedInfo", msg)
    }
}
