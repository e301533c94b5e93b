/*
 * Implements GracePeriodHandler with a BehaviorSubject that holds the active flag and starts as
 * false. start pushes true. A lazily created subscription delays every value by
 * gracePeriodSeconds, and a delayed true pushes false, which ends the period. isActive reads the
 * subject's latest value.
 */
package com.dradario.custompromos.graceperiod

import android.util.Log
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

internal class GracePeriodTimer(
        private val gracePeriodSeconds: Long
) : GracePeriodHandler {

    private val updaterSubject = BehaviorSubject.createDefault(false)

    private val updaterDisposable : Disposable by lazy {
         updaterSubject
                 .delay(gracePeriodSeconds, TimeUnit.SECONDS)
                 .filter { it }
                 .subscribe {
                     updaterSubject.onNext(false)
                     Log.d(tag, "Grace period finished!")
                 }
    }

    override fun start() {
        // With gracePeriodSeconds at 0 or below, the check short-circuits, the lazy subscription
        // is never created and the flag stays false.
        if (gracePeriodSeconds > 0 && !updaterDisposable.isDisposed) {
            Log.d(tag,"Grace period started!")
            updaterSubject.onNext(true)
        }
    }

    override fun isActive(): Boolean = updaterSubject.value ?: false

    private companion object {
        private val tag = GracePeriodHandler::class.java.simpleName
    }
}
