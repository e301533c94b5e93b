/*
 * Gives the return-push plugin the Application's notification analyst; a missing analyst stops
 * attachment.
 */
package onboarding.returnpush

import notification.analyst.api.NotificationAnalyst

interface NotificationAnalyticsHolder {
    fun getAnalytics(): NotificationAnalyst?
}
