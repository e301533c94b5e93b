/*
 * Turns boarding events into logged names and keeps two flags in ConsentSettings: whether boarding
 * was shown, and whether the boarding pass names were logged. On creation it copies the config
 * values into those flags once, guarded by wasDataMigrated. Both paths into logBoardingPass check
 * wereEventsLogged first, and logBoardingPass sets it. So the pass names are logged at most once
 * while that stored flag stays true.
 */
package analytics.event.boarding

import analytics.event.Event
import app.consent.ConsentDefaults
import app.consent.ConsentSettings
import app.events.EventHandler
import app.logging.Logger

/**
 * @param dataHolder keeps whether the boarding was shown, the boarding pass events were logged and the data was migrated
 * @param logger receives the names of the boarding events
 * @param config values migrated once into [dataHolder] (or null if none)
 */
open class BoardingPassEventHandler(

    private val dataHolder: ConsentSettings,
    private val logger: Logger,
    private val config: ConsentDefaults?

) : EventHandler<BoardingEvent>() {

    override val filter: (Event) -> Boolean = { it is BoardingEvent }

    override fun handle(event: BoardingEvent) {
        // Only toggle, show and pass events change state; page and close events go to logSkipped.
        when (event) {
            is BoardingPassToggleEvent -> handleToggleEvent(event)
            is BoardingShowEvent -> handleShowEvent(event)
            is BoardingPassEvent -> handleBoardingPassEvent(event)
            else -> logSkipped(event)
        }
    }

    private fun handleToggleEvent(event: BoardingPassToggleEvent) {
        tryLogBoardingPass(event.enabled)
    }

    private fun handleShowEvent(event: BoardingShowEvent) {
        markBoardingShown()
        logger.logEvent(event.eventName)
    }

    private fun handleBoardingPassEvent(event: BoardingPassEvent) {
        logBoardingPassIfNeeded(event.withPurchase)
    }

    private fun areEventsLogged(): Boolean = dataHolder.wereEventsLogged

    private fun markBoardingShown() {
        dataHolder.wasBoardingShown = true
    }

    /**
     * This runs at construction, so the stored flags hold the migrated values before the first
     * handle call.
     */
    init {
        migrateData()
    }

    private fun migrateData() {
        config?.run {
            if (!dataHolder.wasDataMigrated) {
                // Ad storage consent sets wasBoardingShown, and analytics storage consent sets
                // wereEventsLogged. For example, granted analytics storage means the pass names
                // are not logged later.
                dataHolder.wasBoardingShown = this.isAdStorageGranted
                dataHolder.wereEventsLogged = this.isAnalyticsStorageGranted
                dataHolder.wasDataMigrated = true
            }
        }
    }

    private fun tryLogBoardingPass(enabled: Boolean) {
        // Turning the toggle off logs the pass only after boarding was shown and before any pass
        // log. For example, enabled=false, shown=true, logged=false logs "boarding_pass" and
        // "boarding_pass_free".
        if (!enabled && dataHolder.wasBoardingShown && !areEventsLogged()) logBoardingPass(false)
    }

    private fun logBoardingPassIfNeeded(withPurchase: Boolean) {
        if (!areEventsLogged()) logBoardingPass(withPurchase)
    }

    private fun logBoardingPass(withPurchase: Boolean) {
        logger.logEvent(boardingPassEvent.name)

        // "boarding_pass" is always logged, the free name is added only without a purchase, and
        // the flag is set last.
        if (!withPurchase) logger.logEvent(freeBoardingPassEvent.name)
        dataHolder.wereEventsLogged = true
    }
}
