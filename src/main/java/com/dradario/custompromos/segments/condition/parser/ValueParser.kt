/*
 * Reads one named field of a JSONObject as a typed value and throws JSONException when it cannot.
 */
package com.dradario.custompromos.segments.condition.parser

import org.json.JSONException
import org.json.JSONObject

internal interface ValueParser<T> {

    @Throws(JSONException::class)
    fun parseField(objectToParse: JSONObject, fieldName: String): T

}
