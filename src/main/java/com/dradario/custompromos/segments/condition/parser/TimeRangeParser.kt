/*
 * Detects and reads the time_range object of a condition's JSON as an inclusive range, using
 * values from the given ValueParser.
 */
package com.dradario.custompromos.segments.condition.parser

import org.json.JSONException
import org.json.JSONObject

internal class TimeRangeParser {

    fun hasTimeRange(jsonString: String): Boolean {
        // Checks the raw text for the substring; no JSON is parsed here.
        return jsonString.contains("time_range")
    }

    @Throws(JSONException::class)
    fun parseTimeRange(jsonString: String, valueParser: ValueParser<Long>): LongRange {
        val jsonObject = JSONObject(jsonString).getJSONObject("time_range")
        val fromValue = valueParser.parseField(jsonObject, "from")
        val toValue =
            if (jsonObject.has("to")) valueParser.parseField(jsonObject, "to") else System.currentTimeMillis()
        return fromValue..toValue
    }

}
