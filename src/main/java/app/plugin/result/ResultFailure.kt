/*
 * Pairs an ErrorCode with a readable message; as a data class it compares by value.
 */
package app.plugin.result

import app.plugin.error.ErrorCode

data class ResultFailure(
    val errorCode: ErrorCode,
    val errorMessage: String
)
