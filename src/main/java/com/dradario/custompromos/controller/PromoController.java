/*
 * Wraps a ConfigManager and the promo engine module so the app can send lifecycle and custom
 * events before the config has loaded. On the first activity, or at once when the cache is
 * ignored, it starts loading the config. Each readiness value from the loader goes into
 * managerReadySubject, and the streams built on it pull the segments, features and promo engine
 * outputs from the modules pipe. Events are held until the completable passed to create has
 * finished and the engine is available, then forwarded once. Launch, foreground and background
 * events also start or end the session tracker, and may raise an OnSession event when the grace
 * period has passed.
 */
package com.dradario.custompromos.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dradario.custompromos.AppState;
import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.CounterEvent;
import com.dradario.custompromos.TriggerEvent;
import com.dradario.custompromos.GracePeriodSettings;
import com.dradario.custompromos.Module;
import com.dradario.custompromos.ModulesPipe;
import com.dradario.custompromos.PromoType;
import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.internal.ActivityCallbacksBase;
import com.dradario.custompromos.config.StringListProvider;
import com.dradario.custompromos.config.ConfigStore;
import com.dradario.custompromos.config.model.PromoSettings;
import com.dradario.custompromos.validation.InAppFeatureValidator;
import com.dradario.custompromos.json.ModuleNotFoundException;
import com.dradario.custompromos.graceperiod.PromoEngine;
import com.dradario.custompromos.graceperiod.PromoEngineModule;
import com.dradario.custompromos.graceperiod.PromoInterceptor;
import com.dradario.custompromos.graceperiod.settings.GracePeriodSettingsLoader;
import com.dradario.custompromos.config.FeaturesDependencies;
import com.dradario.custompromos.config.FeaturesModule;
import com.dradario.custompromos.lifecycle.AppStateObservable;
import com.dradario.custompromos.segments.SegmentsModule;
import com.dradario.custompromos.session.SessionTracker;
import com.dradario.custompromos.configuration.ConfigurationModule;
import com.dradario.custompromos.util.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/**
 * Class for in-app promo management.
 * After instantiation it tracks the application lifecycle and calls {@link ConfigManager#loadConfig()} on launch.
 */
public class PromoController implements PromoEngine {

    private static final String TAG = "ConfigHelper";

    private final ConfigManager configManager;
    private final SessionTracker session;
    private final Logger logger;
    /**
     * Latest features output, replayed to each getFeature subscriber; it is fed only by
     * subscribeToFeatures and ends for good if the features stream errors.
     */
    private final io.reactivex.subjects.BehaviorSubject<ConfigStore> featuresSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Receives true once the completable from create finishes, or that completable's error;
     * featuresAndPromoController waits on it before forwarding any event.
     */
    private final io.reactivex.subjects.BehaviorSubject<Boolean> configReadySubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Holds each readiness value from ConfigManager.loadConfig; every module stream flatMaps over
     * it, and as a BehaviorSubject it replays the last value to streams created later.
     */
    private final io.reactivex.subjects.BehaviorSubject<Boolean> managerReadySubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Starts as an empty disposable so the first replaceAppStateSubscription can dispose it
     * without a null check.
     */
    private io.reactivex.disposables.Disposable appStateSubscription = Disposables.empty();

    /**
     * Executes actual logic specified by {@link ConfigManager} and listens to an event stream.
     *
     * @param configManager the config manager that loads the promo config.
     */
    @SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored"})
    private PromoController(final ConfigManager configManager, final io.reactivex.Completable completable, final SessionTracker sessionTracker) {
        this.logger = configManager.getLogger();
        this.configManager = configManager;
        this.session = sessionTracker;

        // The completable only gates event delivery: completion marks readiness, and an error is
        // kept in configReadySubject so pending and later events fail with it instead of waiting.
        completable.subscribe(new io.reactivex.CompletableObserver() {

            @Override
            public void onError(final Throwable e) {
                configReadySubject.onError(e);
            }

            @Override
            public void onComplete() {
                configReadySubject.onNext(true);
            }

            @Override
            public void onSubscribe(final io.reactivex.disposables.Disposable d) {

            }
        });
        final Application application = getApplication();

        // With the cache ignored the launch is handled now; otherwise it waits for the first
        // activity creation, after which FirstActivityCallback removes itself.
        if (configManager.isIgnoreCache()) {
            handleLaunch();
        } else {
            application.registerActivityLifecycleCallbacks(new FirstActivityCallback());
        }

        // skip(1) drops the first state the observable emits, so only later changes become
        // foreground or background events.
        subscribeToAppState(AppStateObservable.create(application, logger).skip(1L));
        // Subscribing here, after handleLaunch may already have pushed a readiness value, still
        // works because managerReadySubject replays its latest value.
        subscribeToFeatures();
    }

    /**
     * combineLatest emits nothing until both sources have produced a value, and the boolean is
     * discarded, so readiness only delays the engine; an error in either source errors the result.
     */
    private Observable<PromoEngine> featuresAndPromoController() {
        return Observable.combineLatest(configReadySubject, promoControllerStream(), new io.reactivex.functions.BiFunction<Boolean, PromoEngine, PromoEngine>() {
            @Override
            public PromoEngine apply(final Boolean ready, final PromoEngine promoController) throws Exception {
                return promoController;
            }
        });
    }

    /**
     * Each call opens a fresh subscription to managerReadySubject, so getModuleOutput runs again
     * for the replayed readiness value instead of reusing an earlier engine.
     */
    private Observable<PromoEngine> promoControllerStream() {
        return managerReadySubject.flatMap(this.<PromoEngine>loadWhenEnabled(PromoEngineModule.class)).doOnNext(new io.reactivex.functions.Consumer<PromoEngine>() {
            @Override
            public void accept(final PromoEngine promoController) {
                logger.debug(TAG, "PromoController received : " + promoController);
            }
        });
    }

    /**
     * Only onNext values reach managerReadySubject; completion and errors are just logged, so the
     * subject is never terminated from here and keeps no value if loading fails before its first
     * onNext.
     */
    private void observeManager() {
        configManager.loadConfig().subscribe(new Observer<Boolean>() {
            @Override
            public void onComplete() {
                logger.debug(TAG, "onCompleted");
            }

            @Override
            public void onError(final Throwable e) {
                logger.error(TAG, "onError " + e);
            }

            @Override
            public void onNext(final Boolean ready) {
                logger.debug(TAG, "onNext manager : " + configManager);
                managerReadySubject.onNext(ready);
            }

            @Override
            public void onSubscribe(final io.reactivex.disposables.Disposable d) {
                // do nothing
            }
        });
    }

    private Observable modulesPipeError() {
        return errorStream("ModulesPipe broken, see logs for details");
    }

    private void subscribeToFeatures() {
        featuresStream().subscribe(featuresSubject);
    }

    /**
     * Builds a new error Observable on each call; it is raw so it can be returned from streams of
     * any element type.
     */
    private static Observable errorStream(final String message) {
        return Observable.error(new IllegalStateException(message));
    }

    /**
     * Segments output per readiness value; a false value or a missing module reaches the
     * subscriber as an error that ends the stream.
     */
    private Observable<StringListProvider> conditionStream() {
        return managerReadySubject
                .flatMap(this.<StringListProvider>loadWhenEnabled(SegmentsModule.class))
                .doOnNext(new io.reactivex.functions.Consumer<StringListProvider>() {
                    @Override
                    public void accept(final StringListProvider conditions) {
                        logger.debug(TAG, "ConditionProvider received : " + conditions);
                    }
                });
    }

    /**
     * Same shape as conditionStream for the features module; its values feed featuresSubject
     * through subscribeToFeatures.
     */
    private Observable<ConfigStore> featuresStream() {
        return managerReadySubject
                .flatMap(this.<ConfigStore>loadWhenEnabled(FeaturesModule.class))
                .doOnNext(new io.reactivex.functions.Consumer<ConfigStore>() {
                    @Override
                    public void accept(final ConfigStore features) {
                        logger.debug(TAG, "FeaturesProvider received : " + features);
                    }
                });
    }

    /**
     * Stream of {@link ConfigManager} loading results.
     *
     * @return stream of values emitted when ConfigManager is loaded.
     */
    public Observable<Boolean> isReady() {
        // hide() keeps callers from casting back to the subject and pushing their own values.
        return managerReadySubject.hide();
    }

    private Application getApplication() {
        return (Application) configManager.getComponent().getContext().getApplicationContext();
    }

    /**
     * Starts config loading before sending OnLaunch; the launch event waits in
     * featuresAndPromoController until readiness and the engine are present, and meanwhile starts
     * a session and fetches promotions.
     */
    private void handleLaunch() {
        observeManager();
        onEvent(CounterEvent.OnLaunch.toEvent());
    }

    /**
     * @param builder instance of {@link ConfigManager.ConfigManagerBuilder}.
     * @return new instance of {@link PromoController}.
     */
    public static PromoController create(final ConfigManager.ConfigManagerBuilder builder, final io.reactivex.Completable completable) {
        // Outside debug mode features pass through InAppFeatureValidator; in debug mode no
        // validator is added.
        final Module<StringListProvider, ConfigStore, FeaturesDependencies> featuresModule = new FeaturesModule();
        if (!builder.isDebugMode()) {
            featuresModule.addValidator(new InAppFeatureValidator());
        }

        // The pipe must be set on the builder before build(); modules are added in the order
        // configuration, segments, features, promo engine.
        builder.setPipe(ModulesPipe.builder(new ConfigurationModule())
                .addModule(new SegmentsModule()).addModule(featuresModule).addModule(new PromoEngineModule()).build());

        final ConfigManager configManager = builder.build();
        // Grace-period settings are read from the component's context and given to the session
        // tracker together with the user activity database.
        final GracePeriodSettings settings = new GracePeriodSettingsLoader(configManager.getComponent().getContext()).load();
        final SessionTracker sessionTracker = new SessionTracker(configManager.getComponent().getUserActivityDatabase(), settings);

        return new PromoController(configManager, completable, sessionTracker);
    }

    /**
     * Pass application lifecycle events stream into controller.
     *
     * @param appState application lifecycle events stream.
     */
    public void subscribeToAppState(final Observable<AppState> appState) {
        // Only FOREGROUND and BACKGROUND become events; any other state is ignored.
        replaceAppStateSubscription(appState, new io.reactivex.functions.Consumer<AppState>() {
            @Override
            public void accept(final AppState appState) {
                switch (appState) {
                    case FOREGROUND:
                        onEvent(CounterEvent.OnEnterForeground.toEvent());
                        break;

                    case BACKGROUND:
                        onEvent(CounterEvent.OnEnterBackground.toEvent());
                        break;

                    default:

                }
            }
        });

    }

    /**
     * Cancel existing appState subscription and replace with new.
     *
     * @param appState new application lifecycle events stream.
     * @param action   action that should be applied on new events.
     */
    public void replaceAppStateSubscription(final Observable<AppState> appState, io.reactivex.functions.Consumer<AppState> action) {
        // Disposing the old subscription first keeps at most one app-state stream driving events.
        appStateSubscription.dispose();
        appStateSubscription = appState.subscribe(action);
    }

    private void fetchPromotions(final Context context) {
        // Reads the session timeout from the promotions feature; when the key is missing or the
        // features stream fails, onError falls back to five minutes. Each later features value
        // repeats the check while this observer stays subscribed.
        getFeature("promotions", PromoSettings.class).subscribe(new CompletionIgnoringObserver<PromoSettings>() {

            @Override
            public void onNext(final PromoSettings promoSettings) {
                final int gracePeriod = promoSettings.getSessionTimeout();
                expireSessionIfNeeded(context, gracePeriod);
            }

            @Override
            public void onError(final Throwable e) {
                // default grace period, in minutes
                expireSessionIfNeeded(context, 5);
            }
        });
    }

    /**
     * Example: a timeout of 5 gives TimeUnit.MINUTES.toMillis(5) = 300000 ms for
     * DeviceInfo.isSessionExpired; on expiry an OnSession event goes through onEvent, which only
     * forwards it because it is neither a session start nor a background event.
     */
    private void expireSessionIfNeeded(final Context context, final int gracePeriodMinutes) {
        if (DeviceInfo.isSessionExpired(context, TimeUnit.MINUTES.toMillis(gracePeriodMinutes))) {
            logger.debug(TAG, "sessionExpired");
            onEvent(CounterEvent.OnSession.toEvent());
        }
    }

    /**
     * Get a particular feature from the config.
     *
     * @param key       name of json key.
     * @param valueType type of the feature.
     * @param <T>       type of requested feature.
     * @return stream with the feature, or an error if json doesn't contain it.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> getFeature(final String key, final Class<T> valueType) {
        return featuresSubject.flatMap(new io.reactivex.functions.Function<ConfigStore, Observable<T>>() {
            @Override
            public Observable<T> apply(final ConfigStore features) {
                // A missing key errors the returned stream, ending it even if a later config would
                // contain the key.
                if (!features.contains(key)) {
                    return errorStream("Json doesn't contain feature : " + key);
                }
                // createInstance converts the stored entry into the requested type, once for each
                // config value.
                return Observable.just(features.get(key).createInstance(valueType));
            }
        });
    }

    /**
     * Subscribe to condition provider output.
     *
     * @param observer of condition provider output.
     * @return subscription that can be canceled at any time.
     */
    public io.reactivex.disposables.Disposable subscribeToConditions(final CompletionIgnoringObserver<StringListProvider> observer) {
        // subscribeWith returns the same DisposableObserver, so disposing the returned value
        // cancels this subscription; each call opens a new one.
        conditionStream().subscribeWith(observer);
        return observer;
    }

    @Override
    public void onEvent(final TriggerEvent event) {
        // The event reaches the engine once, when config readiness and the engine are both
        // available; a later engine does not get it again. Errors are logged, not rethrown.
        featuresAndPromoController().take(1).subscribe(new CompletionIgnoringObserver<PromoEngine>() {
            @Override
            public void onError(final Throwable e) {
                if (e != null) {
                    logger.errorWithThrowable(TAG, "Error occurred when trying to handle event", e);
                }
            }

            @Override
            public void onNext(final PromoEngine promoController) {
                promoController.onEvent(event);
            }
        });
        // The three flags compare names only, so any event whose name string matches counts as
        // launch, foreground or background.
        final boolean launch = CounterEvent.OnLaunch.getEventName().equals(event.getName());
        final boolean enterForeground = CounterEvent.OnEnterForeground.getEventName().equals(event.getName());
        final boolean enterBackground = CounterEvent.OnEnterBackground.getEventName().equals(event.getName());
        // Launch and foreground both start a session and check the promotions grace period;
        // background ends the session and resets the session stored in DeviceInfo. Other events
        // are only forwarded.
        final boolean startsSession = launch || enterForeground;
        final Context context = configManager.getComponent().getContext();
        logger.debug(TAG, "OnEvent: " + event.getName());
        if (startsSession) {
            session.startSession();
            fetchPromotions(context);
        } else if (enterBackground) {
            logger.debug(TAG, "reset of session...");
            session.endSession();
            DeviceInfo.resetSession(context);
        }
    }

    @Override
    public void onDayEvent(final int day) {
        // Forwards the day to the engine under the same once-only, logged-error rule as onEvent,
        // without touching the session.
        featuresAndPromoController().take(1).subscribe(new CompletionIgnoringObserver<PromoEngine>() {
            @Override
            public void onError(final Throwable e) {
                if (e != null) {
                    logger.errorWithThrowable(TAG, "Error occurred when trying to handle onDayEvent", e);
                }
            }

            @Override
            public void onNext(final PromoEngine promoController) {
                promoController.onDayEvent(day);
            }
        });
    }

    @Override
    public void setAdapter(final PromoType promoType, final PromoInterceptor adapter) {
        runOnPromoController("setAdapter", new io.reactivex.functions.Consumer<PromoEngine>() {
            @Override
            public void accept(final PromoEngine controller) {
                controller.setAdapter(promoType, adapter);
            }
        });
    }

    @Override
    public void setFilter(final io.reactivex.functions.Function<String, Boolean> filter) {
        runOnPromoController("setEventFilter", new io.reactivex.functions.Consumer<PromoEngine>() {
            @Override
            public void accept(final PromoEngine controller) {
                controller.setFilter(filter);
            }
        });
    }

    @Override
    public void resetFilter() {
        runOnPromoController("resetEventFilter", new io.reactivex.functions.Consumer<PromoEngine>() {
            @Override
            public void accept(final PromoEngine controller) {
                controller.resetFilter();
            }
        });
    }

    @Override
    public void notifyInterceptor() {
        runOnPromoController("updateGracePeriod", new io.reactivex.functions.Consumer<PromoEngine>() {
            @Override
            public void accept(final PromoEngine controller) {
                controller.notifyInterceptor();
            }
        });
    }

    private void runOnPromoController(final String action, final io.reactivex.functions.Consumer<PromoEngine> consumer) {
        // firstElement takes only the first engine, so the call waits until managerReadySubject
        // has a value; a false readiness or a missing module goes to the error consumer with the
        // action label.
        promoControllerStream().firstElement().subscribe(new io.reactivex.functions.Consumer<PromoEngine>() {
            @Override
            public void accept(final PromoEngine promoController) throws Exception {
                // Exceptions from the consumer are caught here so they are not reported as a
                // failure to get the engine.
                try {
                    consumer.accept(promoController);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                logger.error(TAG, "Can't get PromoController when trying to handle " + action);
                if (throwable != null) {
                    logger.errorWithCause(TAG, throwable);
                }
            }
        });
    }

    /**
     * Maps a readiness value to one module's output: true reads it from the config manager,
     * turning ModuleNotFoundException into an error, and false yields the broken-pipe error. The
     * bound ties T to the module's output type.
     */
    private <T> io.reactivex.functions.Function<Boolean, Observable<T>> loadWhenEnabled(final Class<? extends Module<?, T, ?>> feature) {
        return new io.reactivex.functions.Function<Boolean, Observable<T>>() {
            @Override
            public Observable<T> apply(final Boolean ready) {
                if (ready) {
                    try {
                        return Observable.just(configManager.<T>getModuleOutput(feature));
                    } catch (final ModuleNotFoundException e) {
                        return Observable.error(e);
                    }
                }
                return modulesPipeError();
            }
        };
    }

    /**
     * Ties launch handling to the first activity created after construction; unregistering
     * afterwards stops later activities from sending another OnLaunch.
     */
    private class FirstActivityCallback extends ActivityCallbacksBase {

        @Override
        public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            handleLaunch();
            getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
