/*
 * A single test on a long, implemented by the equality, range and bound comparators.
 */
package com.dradario.custompromos.segments.condition.comparator

internal interface LongComparator {
    fun matches(long: Long): Boolean
}
