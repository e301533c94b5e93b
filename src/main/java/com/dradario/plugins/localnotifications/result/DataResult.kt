/*
 * Holds either a value or a ResultFailure. flatMap and map run the next step only on Success and
 * pass a FailureResult through as it is, while onFailure and onSuccess run side effects and return
 * the same instance.
 */
package com.dradario.plugins.localnotifications.result

internal sealed class DataResult<out ResultT> {

    class Success<out ResultT>(val value: ResultT) : DataResult<ResultT>()

    /**
     * Being a DataResult<Nothing> with out variance, one failure fits any result type, so flatMap
     * can return this.
     */
    class FailureResult(val failure: ResultFailure) : DataResult<Nothing>()

    fun <ANOTHER> flatMap(onFlatMap: (ResultT) -> DataResult<ANOTHER>): DataResult<ANOTHER> {
        return when (this) {
            is FailureResult -> this
            is Success -> onFlatMap(value)
        }
    }

    /**
     * Wraps the mapped value in Success, e.g. Success(2).map { it * 3 } gives Success(6).
     */
    fun <ANOTHER> map(onMapResult: (ResultT) -> ANOTHER): DataResult<ANOTHER> =
        flatMap(compose<ResultT, ANOTHER, DataResult<ANOTHER>>(onMapResult) { Success(it) })

    inline fun onFailure(onFailure: (ResultFailure) -> Unit) =
        apply {
            if (this is FailureResult) {
                onFailure(failure)
            }
        }

    inline fun onSuccess(onSuccess: (ResultT) -> Unit) =
        apply {
            if (this is Success) {
                onSuccess(value)
            }
        }

    // Applies first, then second to its result
    private fun <A, B, C> compose(first: (A) -> B, second: (B) -> C): (A) -> C =
        { second(first(it)) }
}
