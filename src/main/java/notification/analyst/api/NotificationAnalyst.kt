package notification.analyst.api

/**
 * Calls usually arrive through AnalystHolder, which drops them while no analyst is set.
 */
interface NotificationAnalyst {

    /** Reports the data of a returned notification. */
    fun onPushReturned(analystData: AnalystData)

    /** Reports the data of a sent notification. */
    fun onPushSent(analystData: AnalystData)

}
