/*
 * Supplies the AnalystData that NotificationDisplayTracker reports for a displayed push.
 */
package notification.analyst.api

interface NotificationDisplayer {

    fun getAnalystData(): AnalystData
}
