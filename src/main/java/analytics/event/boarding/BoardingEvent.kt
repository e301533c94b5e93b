/*
 * The sealed root of boarding events; both boarding handlers filter on this type.
 */
package analytics.event.boarding

import analytics.event.Event

sealed class BoardingEvent : Event
