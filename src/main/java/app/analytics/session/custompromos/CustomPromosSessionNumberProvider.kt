/*
 * Reads the session number from the session counter kept by PrefsPromoRegistry, which is created
 * once per provider from the given context.
 */
package app.analytics.session.custompromos

import android.content.Context
import app.analytics.session.SessionNumberProvider
import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry

class CustomPromosSessionNumberProvider(context: Context): SessionNumberProvider {
    private val promoStorage = PrefsPromoRegistry(context)

    override fun getSessionNumber(): Int = promoStorage.sessionCounter().value
}
