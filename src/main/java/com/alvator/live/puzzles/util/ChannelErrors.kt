/*
 * Shortcuts for replying to a Flutter method call with an error that has no details object; Java
 * callers reach it as replyResultError.
 */
package com.alvator.live.puzzles.util

import io.flutter.plugin.common.MethodChannel

fun MethodChannel.Result.replyError(errorCode: String, message: String? = null) =
    error(errorCode, message, null)

@JvmName("replyResultError")
fun replyError(result: MethodChannel.Result, errorCode: String, message: String? = null) =
    result.replyError(errorCode, message)
