/*
 * Helpers for null defaults and for looking up enum entries by their value.
 */
package com.alvator.live.puzzles.util

import com.alvator.live.puzzles.location.ValueProvider

fun Boolean?.orFalse(): Boolean = firstNonNull(this, false)

inline fun <reified T> Array<out T>.findByValue(value: String): T?
        where T : Enum<T>,
              T : ValueProvider {
    for (element in this) {
        // The match ignores case and returns the first hit, so "NORTH" finds an element whose
        // value is "north"; no match returns null.
        if (element.value.equals(value, true)) return element
    }
    return null
}

inline fun <reified T : Any> firstNonNull(first: T?, second: T): T {
    return first ?: second
}
