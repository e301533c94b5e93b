/*
 * Adapts a LongComparator to FeatureToggle: the value is fixed at construction and is tested
 * against the comparator again on each isEnabled call.
 */
package com.dradario.custompromos.segments.condition

import com.dradario.custompromos.config.FeatureToggle
import com.dradario.custompromos.segments.condition.comparator.LongComparator

internal class ComparatorCondition(private val value: Long, private val comparator: LongComparator) :
        FeatureToggle {

    override fun isEnabled(): Boolean = comparator.matches(value)

}
