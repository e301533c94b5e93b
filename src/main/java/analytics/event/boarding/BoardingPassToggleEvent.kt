/*
 * Reports the pass toggle state; enabled defaults to false.
 */
package analytics.event.boarding

class BoardingPassToggleEvent(val enabled: Boolean = false) : BoardingEvent()
