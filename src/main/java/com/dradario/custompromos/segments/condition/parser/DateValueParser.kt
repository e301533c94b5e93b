/*
 * Reads a field as a dd-MM-yyyy date and returns its epoch milliseconds at midnight in the default
 * time zone.
 */
package com.dradario.custompromos.segments.condition.parser

import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

internal class DateValueParser : ValueParser<Long> {
    @Throws(JSONException::class)
    override fun parseField(objectToParse: JSONObject, fieldName: String): Long {
        val timeString = objectToParse.getString(fieldName)
        // If the text does not begin with such a date, SimpleDateFormat throws ParseException
        // rather than JSONException.
        return SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(timeString).time
    }
}
