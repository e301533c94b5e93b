package com.dradario.custompromos

import android.os.Looper
import io.reactivex.Observable
import org.robolectric.Shadows.shadowOf

/**
 * The first count values of the stream, running the main looper while work on other threads
 * (network, io) comes back to it.
 */
fun <T> Observable<T>.await(count: Int = 1): List<T> {
    val values = mutableListOf<T>()
    val subscription = subscribe { synchronized(values) { values.add(it) } }
    eventually { synchronized(values) { values.size } >= count }
    subscription.dispose()
    return values.take(count)
}

/** Runs the main looper until the condition holds. */
fun eventually(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition never held" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs the main looper for a while, for work that other threads hand back to it. */
fun settle(millis: Long = 300) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
