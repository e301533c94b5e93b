/*
 * Holds process-wide analytics state: initialize stores the purchase tracker, then builds an
 * EventBus whose three subscribers share one AnalyticsLogger, and stores that bus as the event
 * handler. Both getters throw IllegalStateException until initialize has run.
 */
package app.analytics

import android.content.Context
import app.events.EventBus
import app.events.EventListener
import analytics.event.boarding.BoardingPassEventTracker
import analytics.event.boarding.DefaultBoardingPassEventHandler
import app.session.SessionStartHandler
import app.logging.AnalyticsLogger
import purchase.PurchaseTracker

object AnalyticsRegistry {
    private var purchaseAnalyst: PurchaseTracker? = null
    private var eventHandler: EventListener? = null

    fun getEventHandler(): EventListener {
        return eventHandler ?: throw IllegalStateException("Common Event Handler not initialized! Please call initAnalyticsPlugin first!")
    }

    fun getPurchaseAnalyst(): PurchaseTracker {
        return purchaseAnalyst ?: throw IllegalStateException("Purchase Analyst not initialized! Please call initAnalyticsPlugin first!")
    }

    fun initialize(context: Context, purchaseAnalyst: PurchaseTracker) {
        this.purchaseAnalyst = purchaseAnalyst

        // setupEventHandlers reads the tracker back through getPurchaseAnalyst, so the assignment
        // above must come first or it would throw.
        setupEventHandlers(context)
    }

    private fun setupEventHandlers(context: Context) {
        val analyticsLogger = AnalyticsLogger(analyst = getPurchaseAnalyst())

        val eventBus = EventBus()

        val boardingPassEventHandler = DefaultBoardingPassEventHandler(context, analyticsLogger)
        eventBus.subscribe(boardingPassEventHandler)

        val boardingPageEventTracker = BoardingPassEventTracker(analyticsLogger)
        eventBus.subscribe(boardingPageEventTracker)

        val sessionStartEventHandler = SessionStartHandler(analyticsLogger)
        eventBus.subscribe(sessionStartEventHandler)

        // Assigned after all subscribers are added; calling initialize again replaces both the
        // tracker and the bus.
        eventHandler = eventBus
    }
}
