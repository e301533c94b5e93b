package ads.revenue

import android.app.Application
import ads.mopub.AppTracker
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType

/**
 * AppsFlyer + MoPub: проводим первичную инициализацию в onApplicationCreate
 */
class AppsFlyerRevenueInit : AppTracker {
    override fun onApplicationCreate(app: Application) {
        // Initialize first. The MoPub wrapper used below is added by addNetworks, and impression
        // recording starts only after build and initialize.
        AppsFlyerAdRevenue.initialize(
                AppsFlyerAdRevenue.Builder(app).apply {
                    addNetworks(AppsFlyerAdRevenueWrapperType.MOPUB)
                }.build()
        )

        // AppsFlyer + MoPub - record impression data via the MoPub wrapper
        AppsFlyerAdRevenue.moPubWrapper().recordImpressionData()
    }
}
