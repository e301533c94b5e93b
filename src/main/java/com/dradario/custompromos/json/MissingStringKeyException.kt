/*
 * A JSON error raised with the key whose string could not be found.
 */
package com.dradario.custompromos.json

import org.json.JSONException

internal class MissingStringKeyException(value: String) : JSONException("can't find string for key $value")
