/*
 * Carries a pass event name and whether it involved a purchase.
 */
package analytics.event.boarding

import analytics.event.ReportableEvent

internal data class BoardingPassEvent(val name: String, val withPurchase: Boolean) : BoardingEvent(),
    ReportableEvent
