/*
 * A JSON error that names the class and key of the field that failed to parse.
 */
package com.dradario.custompromos.json

import org.json.JSONException

internal class FieldAnnotationException(clazz: Class<*>, key: String) : JSONException("Syntax error detected or optional field not " +
        "annotated with @Optional at ${clazz.simpleName}.$key")
