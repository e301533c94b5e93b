/*
 * Logs each SessionStartEvent through the Logger with its event name and params, such as
 * subscriber set to true or false.
 */
package app.session

import app.events.EventHandler
import app.logging.Logger

class SessionStartHandler(
    private val logger: Logger
) : EventHandler<SessionStartEvent>() {

    override val filter = SessionStartFilter::accepts

    override fun handle(event: SessionStartEvent) {
        logger.logEvent(
            name = event.eventName,
            params = event.params
        )
    }
}
