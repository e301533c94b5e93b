/*
 * Collects analysts in the order they are added and combines them into one CompositeAnalyst that
 * receives each call.
 */
package analytics

class AnalystBuilder {

    private val analysts = ArrayList<Analyst>()

    fun addAnalyst(analyst: Analyst): AnalystBuilder {
        analysts.add(analyst)
        return this
    }

    fun build(): Analyst = CompositeAnalyst(analysts)
}
