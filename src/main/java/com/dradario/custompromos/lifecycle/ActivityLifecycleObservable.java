package com.dradario.custompromos.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import g.b.h_2;
import g.b.l;

/**
 * Publishes CREATED, RESUMED, PAUSED and DESTROYED for every activity of the Application. Started,
 * stopped and save-state callbacks are received but never forwarded.
 */
public class ActivityLifecycleObservable extends h_2<ActivityEvent> {

    private Application application;
    private LifecycleCallbacksListener listener;

    public ActivityLifecycleObservable(Application application) {
        this.application = application;
    }

    public static h_2<ActivityEvent> create(Application application) {
        return new ActivityLifecycleObservable(application);
    }

    @Override
    protected void b(l<? super ActivityEvent> observer) {
        // Each subscription registers its own listener with the Application, so events flow only
        // while that registration lasts.
        listener = new LifecycleCallbacksListener(observer);
        application.registerActivityLifecycleCallbacks(listener);

        // Disposing unregisters the callbacks so the Application stops holding the listener and
        // its observer.
        observer.a(new g.b.q.a() {
            @Override
            protected void b() {
                application.unregisterActivityLifecycleCallbacks(listener);
            }
        });
    }

    private final class LifecycleCallbacksListener extends g.b.q.a implements Application.ActivityLifecycleCallbacks {
        private l<? super ActivityEvent> observer;

        public LifecycleCallbacksListener(l<? super ActivityEvent> observer) {
            this.observer = observer;
        }

        /**
         * Disposing the listener itself also unregisters it, with the same effect as the
         * disposable above.
         */
        @Override
        protected void b() {
            application.unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (observer != null) {
                observer.a(new ActivityEvent(activity, ActivityEvent.Type.CREATED));
            }
        }

        /**
         * Deliberately empty: started and stopped are not part of ActivityEvent.Type.
         */
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (observer != null) {
                observer.a(new ActivityEvent(activity, ActivityEvent.Type.RESUMED));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (observer != null) {
                observer.a(new ActivityEvent(activity, ActivityEvent.Type.PAUSED));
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
                observer.a(new ActivityEvent(activity, ActivityEvent.Type.DESTROYED));
            }
        }
    }
}
