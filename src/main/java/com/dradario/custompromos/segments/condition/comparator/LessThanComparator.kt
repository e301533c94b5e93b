/*
 * Matches values strictly below the stored value; an equal value does not match.
 */
package com.dradario.custompromos.segments.condition.comparator

internal class LessThanComparator(private val value: Long) : LongComparator {

    override fun matches(long: Long): Boolean = long < value

}
