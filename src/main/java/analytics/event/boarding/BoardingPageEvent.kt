/*
 * The sealed base for the page start and page end events.
 */
package analytics.event.boarding

sealed class BoardingPageEvent : BoardingEvent()
