/*
 * Success-or-failure value with chaining. flatMap runs the next step only on Success and passes a
 * Failure through unchanged, and map wraps a plain function's output in Success. The doOn hooks
 * run side effects but return the same Result, so further calls can be chained.
 */
package app.plugin.result

import app.plugin.error.ErrorCode

sealed class Result<out ResultT> {
    class Success<out ResultT>(
        val value: ResultT
    ) : Result<ResultT>()

    class Failure(
        val failure: ResultFailure
    ) : Result<Nothing>() {
        constructor(errorCode: ErrorCode, errorMessage: String) :
                this(failure = ResultFailure(errorCode, errorMessage))
    }

    fun <ANOTHER> flatMap(onFlatMap: (ResultT) -> Result<ANOTHER>): Result<ANOTHER> =
        when (this) {
            is Success -> onFlatMap(this.value)
            is Failure -> this
        }

    fun <ANOTHER> map(onMapResult: (ResultT) -> ANOTHER): Result<ANOTHER> =
        flatMap(onMapResult compose { Success(it) })

    fun doOnFailure(onFailure: (resultFailure: ResultFailure) -> Unit): Result<ResultT> {
        if (this is Failure) onFailure(this.failure)
        return this
    }

    fun doOnSuccess(onSuccess: (ResultT) -> Unit): Result<ResultT> {
        if (this is Success) onSuccess(this.value)
        return this
    }

    private infix fun <A, B, C> ((A) -> B).compose(another: (B) -> C): (A) -> C = { another(this(it)) }

    companion object {
        fun unitSuccess(): Result<Unit> = Success(Unit)

        fun success(): Result<Unit> = unitSuccess()
    }
}
