/*
 * Wraps a Kotlin lambda as an RxJava Function whose apply calls it.
 */
package app.promo.plugin

import io.reactivex.functions.Function

internal class FunctionAdapter<T : Any, R : Any> constructor(private val function: (T) -> R): Function<T, R> {
    override fun apply(t: T): R {
        return function(t)
    }
}
