/*
 * Signals that boarding closed; the tracker then logs the end of the last page.
 */
package analytics.event.boarding

class BoardingPassCloseEvent : BoardingEvent()
