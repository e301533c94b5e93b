/*
 * Names the start of a page: page 3 gives "boarding_3", and pages below 1 throw.
 */
package analytics.event.boarding

import analytics.event.ReportableEvent
import java.util.Locale

class BoardingPageStartEvent(val pageNumber: Int) : BoardingPageEvent(), ReportableEvent {

    val eventName: String = String.format(Locale.ENGLISH, "boarding_%d", PageNumber(pageNumber).value)
}
