/*
 * Matches only a long exactly equal to the stored value.
 */
package com.dradario.custompromos.segments.condition.comparator

internal class EqualsComparator(private val value: Long) : LongComparator {

    override fun matches(long: Long): Boolean = long == value

}
