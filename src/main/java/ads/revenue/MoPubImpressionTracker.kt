/*
 * Logs MoPub impressions through the event logger from app start: onApplicationCreate subscribes
 * to ImpressionsEmitter, and each impression carrying data becomes an ad_impression_show_mopub
 * event holding its JSON; impressions without data are skipped.
 */
package ads.revenue

import android.app.Application
import ads.analytics.EventLogger
import ads.mopub.AppTracker
import com.mopub.network.ImpressionData
import com.mopub.network.ImpressionListener
import com.mopub.network.ImpressionsEmitter

class MoPubImpressionTracker(private val advtLogger: EventLogger) : AppTracker, ImpressionListener {

    override fun onApplicationCreate(app: Application) {
        ImpressionsEmitter.addListener(this)
    }


    override fun onImpression(adUnitId: String, data: ImpressionData?) {
        data?.also {
            advtLogger.logEvent("ad_impression_show_mopub", mapOf("mopub_json" to it.jsonRepresentation.toString()))
        }
    }
}
