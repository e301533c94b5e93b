/*
 * Logs an ImpressionEvent when a full-screen ad opens and the full-screen impression count read
 * from AdStatsReader equals one of the fixed thresholds.
 */
package ads.analytics

import ads.core.Advertisement
import ads.core.AdvtListener
import ads.util.AdStatsReader

class ImpressionThresholdListener(
    private val logger: EventLogger,
    private val impressionCountProvider: AdStatsReader,
) : AdvtListener() {

    // Full-screen impression counts at which an event is logged
    private val thresholds = intArrayOf(5, 10, 20, 30, 50, 100)

    override fun onAdOpened(advt: Advertisement) {
        if (advt.type.isFullScreen()) {
            val fullScreenCount = impressionCountProvider.fullScreenAdImpressionsCount
            // Only exact matches fire: a count of 10 logs, while 11 or 101 logs nothing.
            if (thresholds.contains(fullScreenCount)) {
                log(AnalyticsEvent.ImpressionEvent(advt, fullScreenCount))
            }
        }
    }

    private fun log(event: AdEvent) {
        logger.logEvent(event.name, event.params)
    }
}
