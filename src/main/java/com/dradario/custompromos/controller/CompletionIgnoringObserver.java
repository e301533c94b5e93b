/*
 * Base DisposableObserver whose final, empty onComplete leaves subclasses only onNext and onError.
 */
package com.dradario.custompromos.controller;

public abstract class CompletionIgnoringObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    @Override
    public final void onComplete() {
        // do nothing
    }

}
