/*
 * Declares the analytics error type, whose one case, UnknownError, carries code 103.
 */
package app.analytics

import app.plugin.error.ErrorCode

sealed class AnalyticsError(errorCode: String) : ErrorCode.CustomError(errorCode) {
    object UnknownError : AnalyticsError("103")
}
