/*
 * Matches values inside the range with both ends included; a reversed range matches nothing.
 */
package com.dradario.custompromos.segments.condition.comparator

internal class InRangeComparator(private val range: LongRange) : LongComparator {

    override fun matches(long: Long): Boolean = long in range

}
