/*
 * A common marker type that the event interfaces and boarding events extend.
 */
package analytics.event

interface Event
