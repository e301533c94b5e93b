/*
 * Its handling marks boarding as shown and logs "boarding_show".
 */
package analytics.event.boarding

import analytics.event.ReportableEvent

class BoardingShowEvent : BoardingEvent(),
    ReportableEvent {

    val eventName = "boarding_show"
}
