package notification.analyst.api

/**
 * Cancellation wins in any order: once cancelled, the push is never reported, even if it is marked
 * displayed afterwards.
 */
open class NotificationDisplayTracker(private val notificationDisplayer: NotificationDisplayer) {

    private var displayed = false
    private var cancelled = false

    /**
     * Reports to [AnalystHolder] data about the push displayed if a notification is displayed and not cancelled.
     */
    open fun reportIfDisplayed() {
        // The flags are never reset, so every call after display reports again.
        if (displayed && !cancelled) {
            AnalystHolder.notifyPushSent(notificationDisplayer.getAnalystData())
        }
    }

    /**
     * Prevents the push to be accounted during an invocation of [reportIfDisplayed] later.
     */
    open fun markCancelled() {
        cancelled = true
    }

    /**
     * Marks push is displayed, but not reports it immediately.
     */
    open fun markDisplayed() {
        displayed = true
    }
}
