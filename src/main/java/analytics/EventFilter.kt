/*
 * Tests whether an event name with its params is accepted.
 */
package analytics

interface EventFilter {

    fun accepts(event: String, params: Map<String, String>): Boolean
}
