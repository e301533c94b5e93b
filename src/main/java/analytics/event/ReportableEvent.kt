/*
 * A marker interface with no members, mixed into the named boarding events.
 */
package analytics.event

interface ReportableEvent : Event
