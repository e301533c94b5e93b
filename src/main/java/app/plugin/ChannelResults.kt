/*
 * Reads named arguments from a Flutter method call or an argument map as a Result, and sends
 * failures back over the channel as errors carrying the error code's code string, the message and
 * no details.
 */
package app.plugin

import app.plugin.error.ErrorCode
import app.plugin.result.Result
import app.plugin.result.ResultFailure
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

fun MethodChannel.Result.simpleError(errorCode: ErrorCode, message: String?) =
    error(errorCode.code, message, null)

fun MethodChannel.Result.simpleError(failure: ResultFailure) =
    simpleError(failure.errorCode, failure.errorMessage)

//Simple wrappers
fun <T> MethodCall.obtainArgument(argumentName: String): Result<T> {
    // The unchecked cast means a call whose arguments are not a map throws ClassCastException here
    // instead of returning a Failure.
    @Suppress("UNCHECKED_CAST") val arguments = this.arguments as Map<String, Any?>
    return arguments.obtainArgument(argumentName)
}

fun <T> Map<String, Any?>.obtainArgument(argumentName: String): Result<T> {

    // Presence is tested with containsKey, so a key mapped to null yields Success(null), and the
    // erased cast to T defers any type mismatch to the caller.
    return if(containsKey(argumentName))
        @Suppress("UNCHECKED_CAST")
        Result.Success(this[argumentName] as T)
    else
        Result.Failure(ErrorCode.DefaultError,
            missingArgumentMessage(argumentName))
}

/**
 * Without these JvmNames, these functions would compile to the same static JVM signatures as the
 * extension functions above and clash.
 */
@JvmName("obtainCallArgument")
fun <T> obtainArgument(call: MethodCall, argumentName: String): Result<T> = call.obtainArgument(argumentName)

@JvmName("obtainMapArgument")
fun <T> obtainArgument(arguments: Map<String, Any?>, argumentName: String): Result<T> = arguments.obtainArgument(argumentName)

private fun missingArgumentMessage(argumentName: String): String =
    "Missing argument for $argumentName!"
