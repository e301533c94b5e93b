package notification.analyst.api

/**
 * Utility to report notification analyst data.
 *
 */
object AnalystHolder {

    /**
     * One process-wide slot. setAnalyst replaces any previous analyst, and null turns reporting
     * off.
     */
    private var analyst: NotificationAnalyst? = null

    /**
     * Initializes [NotificationAnalyst]. Data reported while no [NotificationAnalyst] is set is dropped.
     *
     *   @param analyst analyst to report onPushSent/onPushReturned actions.
     */
    fun setAnalyst(analyst: NotificationAnalyst?) {
        AnalystHolder.analyst = analyst
    }

    /**
     * @param notificationAnalystData analyst data to report.
     */
    fun notifyPushSent(notificationAnalystData: AnalystData) {
        // Data is not queued while no analyst is set. It is simply lost.
        analyst?.onPushSent(notificationAnalystData)
    }

    /**
     * @param notificationAnalystData analyst data to report.
     */
    fun notifyPushReturned(notificationAnalystData: AnalystData) {
        analyst?.onPushReturned(notificationAnalystData)
    }
}
