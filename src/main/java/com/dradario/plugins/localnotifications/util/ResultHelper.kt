/*
 * Connects argument maps and Flutter's MethodChannel.Result. obtainArgument wraps a key lookup as
 * Success or as failure "101", and replyWithError returns a failure to the caller as a platform
 * error.
 */
package com.dradario.plugins.localnotifications.util

import com.dradario.plugins.localnotifications.result.ResultFailure as Failure
import com.dradario.plugins.localnotifications.result.DataResult as Result
import io.flutter.plugin.common.MethodChannel

internal fun MethodChannel.Result.replyWithError(failure: Failure) {
    this.error(failure.errorCode, failure.errorMessage, null)
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Map<String, Any?>.obtainArgument(argumentName: String): Result<T> {
    // Only the key's presence is checked, so a present null value yields Success(null), and the
    // unchecked cast to T surfaces a wrong type only where the value is used.
    return if (containsKey(argumentName)) {
        Result.Success(this[argumentName] as T)
    } else {
        Result.FailureResult(Failure("101", missingArgumentMessage(argumentName)))
    }
}

/**
 * JvmName keeps this overload from clashing on the JVM with the extension above, since both
 * compile to (Map, String).
 */
@JvmName("obtainMapArgument")
internal fun <T> obtainArgument(arguments: Map<String, Any?>, argumentName: String): Result<T> =
    arguments.obtainArgument(argumentName)

internal fun missingArgumentMessage(argumentName: String) = "Missing argument for $argumentName!"
