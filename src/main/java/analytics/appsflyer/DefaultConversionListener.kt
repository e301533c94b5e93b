package analytics.appsflyer

import com.appsflyer.AppsFlyerConversionListener

/**
 * Ignores the attribution data that AppsFlyer reports.
 */
class DefaultConversionListener : AppsFlyerConversionListener
