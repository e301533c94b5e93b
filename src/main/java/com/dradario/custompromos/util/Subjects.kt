package com.dradario.custompromos.util

import com.dradario.custompromos.lifecycle.ActivityEvent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * An observer that passes activity events on to this subject. The end or failure of the source
 * is not passed on, so the subject keeps serving its last event.
 */
internal fun BehaviorSubject<ActivityEvent>.toActivityListener(): Observer<ActivityEvent> = object : Observer<ActivityEvent> {
    override fun onSubscribe(d: Disposable) = Unit
    override fun onNext(event: ActivityEvent) = this@toActivityListener.onNext(event)
    override fun onError(e: Throwable) = Unit
    override fun onComplete() = Unit
}
