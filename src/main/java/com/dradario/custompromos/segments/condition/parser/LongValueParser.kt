/*
 * Reads a field as a long through JSONObject.getLong, which throws JSONException when the field is
 * missing or not numeric.
 */
package com.dradario.custompromos.segments.condition.parser

import org.json.JSONException
import org.json.JSONObject

internal class LongValueParser : ValueParser<Long> {
    @Throws(JSONException::class)
    override fun parseField(objectToParse: JSONObject, fieldName: String): Long {
        return objectToParse.getLong(fieldName)
    }
}
