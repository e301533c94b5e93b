/*
 * Works out whether the app is in the foreground or background and emits each change as an
 * AppState through RxJava. One state field is fed by three signals. An activity start or screen-on
 * moves it to FOREGROUND, and screen-off or a memory trim at UI-hidden level or deeper moves it to
 * BACKGROUND. A transition is emitted only when the state changes, except on the first activity
 * start. Subscribing registers all three listeners with the Application, and disposing unregisters
 * them.
 */
package com.dradario.custompromos.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.dradario.custompromos.AppState;
import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.internal.ActivityCallbacksBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppStateObservable implements ObservableOnSubscribe<AppState> {

    /**
     * One monitor exists per create() call and is shared by every subscription to that Observable.
     * setObserver keeps only the latest emitter, so a second subscriber replaces the first, and
     * disposing either one stops the shared monitor.
     */
    private AppStateMonitor monitor;

    private AppStateObservable(Application application, Logger logger) {
        monitor = new AppStateMonitor(application, logger);
    }

    public static Observable<AppState> create(Application application, Logger logger) {
        return Observable.create(new AppStateObservable(application, logger));
    }

    @Override
    public void subscribe(final ObservableEmitter<AppState> emitter) throws Exception {
        // The emitter is set before the listeners are registered, so any callback after start has
        // somewhere to go.
        monitor.setObserver(emitter);
        monitor.start();

        emitter.setDisposable(new io.reactivex.disposables.Disposable() {
            @Override
            public void dispose() {
                // stop runs before the emitter is cleared. stop must follow a start, because
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered.
                monitor.stop();
                monitor.setObserver(null);
            }

            @Override
            public boolean isDisposed() {
                return false;
            }
        });
    }

    private class AppStateMonitor {

        private final Application application;
        /**
         * Null while nobody is subscribed; the state still changes then, but nothing is emitted.
         */
        private io.reactivex.Emitter<? super AppState> observer;
        private final Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityTracker();
        private final ComponentCallbacks2 componentCallbacks = new MemoryTrimCallbacks();
        private final BroadcastReceiver screenReceiver = new ScreenStateReceiver();
        /**
         * compareAndSet flips this once per monitor and it is never reset, so a later start after
         * stop does not take the first-launch path.
         */
        private final AtomicBoolean firstLaunch = new AtomicBoolean(true);

        /**
         * Starting as BACKGROUND makes the first activity start or screen-on a change to
         * FOREGROUND.
         */
        private AppState state = AppState.BACKGROUND;
        private final Logger logger;

        private AppStateMonitor(Application application, Logger logger) {
            this.application = application;
            this.logger = logger;
        }

        private boolean isBackground() {
            return state == AppState.BACKGROUND;
        }

        private boolean isForeground() {
            return state == AppState.FOREGROUND;
        }

        /**
         * Every caller except the first-launch path checks the current state first, so each call
         * is a real transition; this method itself emits unconditionally.
         */
        private void enterBackground() {
            logger.debug("AppStateMonitor", "onAppDidEnterBackground");
            state = AppState.BACKGROUND;
            if (observer != null) {
                observer.onNext(state);
            }
        }

        private void enterForeground() {
            logger.debug("AppStateMonitor", "onAppDidEnterForeground");
            state = AppState.FOREGROUND;
            if (observer != null) {
                observer.onNext(state);
            }
        }

        public void setObserver(io.reactivex.Emitter<? super AppState> observer) {
            this.observer = observer;
        }

        public void stop() {
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
            application.unregisterComponentCallbacks(componentCallbacks);
            application.unregisterReceiver(screenReceiver);
        }

        public void start() {
            application.registerActivityLifecycleCallbacks(activityCallbacks);
            application.registerComponentCallbacks(componentCallbacks);

            final IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            application.registerReceiver(screenReceiver, screenIntentFilter);
        }

        private class ScreenStateReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    logger.debug("AppStateMonitor", "onReceive screenOff");
                    if (isForeground()) {
                        enterBackground();
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    logger.debug("AppStateMonitor", "onReceive screenOn");
                    // Screen-on moves to FOREGROUND whenever the state is BACKGROUND, without
                    // checking whether any activity is started.
                    if (isBackground()) {
                        enterForeground();
                    }
                }
            }
        }

        private class MemoryTrimCallbacks implements ComponentCallbacks2 {

            @Override
            public void onTrimMemory(int level) {
                // The running levels 5, 10 and 15 fall below TRIM_MEMORY_UI_HIDDEN (20) and are
                // ignored. Levels 20, 40, 60 and 80 move a foreground app to background.
                logger.debug("AppStateMonitor", "onTrimMemory");
                // UI hidden or deeper trim level means the app left the foreground
                if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    if (isForeground()) {
                        enterBackground();
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }
        }

        private class ActivityTracker extends ActivityCallbacksBase {
            @Override
            public void onActivityStarted(Activity activity) {
                logger.debug("AppStateMonitor", "onActivityStarted");
                // The first start emits FOREGROUND unconditionally, so if a screen-on broadcast
                // already set FOREGROUND, subscribers see it twice.
                if (firstLaunch.compareAndSet(true, false)) {
                    enterForeground();
                } else {
                    logger.debug("AppStateMonitor", "activityStarted, notFirstLaunch");
                    if (isBackground()) {
                        enterForeground();
                    }
                }
            }

            /**
             * A stop only logs; leaving the foreground is detected by the trim-memory and
             * screen-off callbacks.
             */
            @Override
            public void onActivityStopped(Activity activity) {
                logger.debug("AppStateMonitor", "onActivityStopped");
            }
        }
    }
}
