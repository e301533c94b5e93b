/*
 * Top-level helper that wraps any value, null included, in Result.Success.
 */
package app.plugin.result

fun <T> success(value: T): Result.Success<T> = Result.Success(value)
