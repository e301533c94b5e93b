/*
 * Pairs an error code with a message, and equality compares both fields.
 */
package com.dradario.plugins.localnotifications.result

internal data class ResultFailure(
    val errorCode: String,
    val errorMessage: String
)
