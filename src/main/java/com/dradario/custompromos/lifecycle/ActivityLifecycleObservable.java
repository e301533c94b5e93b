/*
 * Turns the application's activity lifecycle callbacks into an RxJava stream of ActivityEvent
 * values. Each subscription registers a fresh callback listener with the Application and gives the
 * observer a disposable that unregisters it. Events then flow from the framework callback straight
 * into that observer's onNext. Only created, resumed, paused and destroyed transitions are
 * emitted.
 */
package com.dradario.custompromos.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class ActivityLifecycleObservable extends Observable<ActivityEvent> {

    private Application application;

    public ActivityLifecycleObservable(Application application) {
        this.application = application;
    }

    /**
     * Nothing is registered here; registration happens on each subscribe, so every subscriber gets
     * its own listener.
     */
    public static Observable<ActivityEvent> create(Application application) {
        return new ActivityLifecycleObservable(application);
    }

    @Override
    protected void subscribeActual(Observer<? super ActivityEvent> observer) {
        // Two subscriptions register two listeners, and each sees every activity callback on its
        // own.
        final LifecycleCallbacksListener listener = new LifecycleCallbacksListener(observer);
        application.registerActivityLifecycleCallbacks(listener);

        // Disposing removes the listener from the Application; MainThreadDisposable runs onDispose
        // on the main thread, posting it there if dispose is called elsewhere.
        observer.onSubscribe(new io.reactivex.android.MainThreadDisposable() {
            @Override
            protected void onDispose() {
                application.unregisterActivityLifecycleCallbacks(listener);
            }
        });
    }

    private final class LifecycleCallbacksListener extends io.reactivex.android.MainThreadDisposable implements Application.ActivityLifecycleCallbacks {
        private Observer<? super ActivityEvent> observer;

        public LifecycleCallbacksListener(Observer<? super ActivityEvent> observer) {
            this.observer = observer;
        }

        @Override
        protected void onDispose() {
            application.unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (observer != null) {
                observer.onNext(new ActivityEvent(activity, ActivityEvent.Type.CREATED));
            }
        }

        /**
         * Started, stopped and save-state callbacks emit nothing, so subscribers never see these
         * transitions.
         */
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (observer != null) {
                observer.onNext(new ActivityEvent(activity, ActivityEvent.Type.RESUMED));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (observer != null) {
                observer.onNext(new ActivityEvent(activity, ActivityEvent.Type.PAUSED));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (observer != null) {
                observer.onNext(new ActivityEvent(activity, ActivityEvent.Type.DESTROYED));
            }
        }
    }
}
