/*
 * Names the end of a boarding page: page 2 gives "boarding_2_end", and pages below 1 throw.
 */
package analytics.event.boarding

import analytics.event.ReportableEvent
import java.util.Locale

class BoardingPageEndEvent(

    private val pageNumber: Int

) : BoardingPageEvent(), ReportableEvent {

    val eventName: String = String.format(Locale.ENGLISH, "boarding_%d_end", PageNumber(pageNumber).value)
}
