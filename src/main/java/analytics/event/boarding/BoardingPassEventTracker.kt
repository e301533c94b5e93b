/*
 * Logs start and end names as the boarding page changes, keeping the current page in memory with
 * -1 for none. Repeating the same page logs nothing.
 */
package analytics.event.boarding

import analytics.event.Event
import app.events.EventHandler
import app.logging.Logger

class BoardingPassEventTracker(private val logger: Logger) : EventHandler<BoardingEvent>() {

    override val filter: (Event) -> Boolean = { event -> event is BoardingPageStartEvent || event is BoardingPassCloseEvent }
    private var currentPage: Int = -1

    override fun handle(event: BoardingEvent) {
        val page = when (event) {
            is BoardingPageStartEvent -> event.pageNumber
            is BoardingPassCloseEvent -> -1
            else -> error("Unknown event type")
        }
        if (page != currentPage) {
            val lastPage = currentPage
            currentPage = page
            updatePage(lastPage, currentPage)
        }
    }

    private fun updatePage(previous: Int, current: Int) {
        // Logs the end of the previous page unless there was none. For example, going from 1 to 2
        // logs "boarding_1_end" and then "boarding_2".
        if (previous != -1 || current == -1) {
            logger.logEvent(BoardingPageEndEvent(previous).eventName)
        }
        if (current != -1) {
             logger.logEvent(BoardingPageStartEvent(current).eventName)
        }
    }
}
