/*
 * A JSON error for a value of the wrong type, built either from a message or from two classes as
 * "X cannot be converted to Y".
 */
package com.dradario.custompromos.json

import org.json.JSONException

internal class TypeMismatchException : JSONException {

    @SuppressWarnings("MemberVisibilityCanPrivate")
    constructor(msg: String) : super(msg)

    constructor(ownedClass: Class<*>, expectedClass: Class<*>) : this("$ownedClass cannot be converted to $expectedClass")

}
