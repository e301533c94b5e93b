/*
 * Turns a JSON text with a comparator key into a LongComparator. The supplied ValueParser reads
 * the bounds, so the same shape works for plain longs or for dates.
 */
package com.dradario.custompromos.segments.condition.parser

import com.dradario.custompromos.segments.condition.comparator.EqualsComparator
import com.dradario.custompromos.segments.condition.comparator.InRangeComparator
import com.dradario.custompromos.segments.condition.comparator.LessThanComparator
import com.dradario.custompromos.segments.condition.comparator.LongComparator
import com.dradario.custompromos.segments.condition.comparator.MoreThanComparator
import org.json.JSONObject

internal class ComparatorParser {

    fun parse(jsonString: String, valueParser: ValueParser<Long>): LongComparator {
        val jsonObject = JSONObject(jsonString)
        // getString throws JSONException when the comparator key is missing; an unrecognised name
        // reaches the IllegalArgumentException below.
        val comparator = jsonObject.getString("comparator")

        when (comparator) {
            "inRange" -> {
                val fromValue = valueParser.parseField(jsonObject, "from")
                val toValue = valueParser.parseField(jsonObject, "to")
                // Inclusive range: from 5 and to 10 match 5 through 10.
                return InRangeComparator(fromValue..toValue)
            }

            "equals", "moreThan", "lessThan" -> {

                val longValue = valueParser.parseField(jsonObject, "value")

                // Only the three names of the outer branch reach this point, so else means
                // lessThan.
                return when (comparator) {
                    "equals" -> EqualsComparator(longValue)
                    "moreThan" -> MoreThanComparator(longValue)
                    else -> LessThanComparator(longValue)
                }

            }

            else -> throw IllegalArgumentException("Can not parse comparators from provided string: $jsonString")
        }
    }

}
