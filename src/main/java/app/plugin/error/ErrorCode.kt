/*
 * String error codes: a fixed default, or subclasses giving their own.
 */
package app.plugin.error

sealed class ErrorCode(val code: String) {

    object DefaultError : ErrorCode(code = "101")

    abstract class CustomError(value: String) : ErrorCode(code = value)

}
