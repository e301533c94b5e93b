/*
 * Reports the promo session count kept by the preference-backed promo registry, asking the
 * registry each time count() is called.
 */
package promo

import ads.core.SessionCounter
import android.content.Context
import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry

class PromoCounter(context: Context) : SessionCounter {

    private val promoRegistry = PrefsPromoRegistry(context)

    override fun count(): Int {
        return promoRegistry.sessionCounter().value
    }
}
