/*
 * Return-push error codes as singleton subclasses of the channel's custom error, using codes 103
 * and 104.
 */
package onboarding.returnpush.error

import app.plugin.error.ErrorCode

sealed class ReturnPushError(code: String) : ErrorCode.CustomError(code) {

    object DrawableNotFound : ReturnPushError("103")

    object InvalidColor : ReturnPushError("104")
}
