/*
 * Chooses a promo per trigger event and shows it once a filtered activity is resumed. onEvent
 * passes the event through the name filter. findPromoToShow then runs on a single-thread
 * scheduler, increments the event's counter and picks the first promo whose impression limit and
 * handlers allow it. showWhenVisible waits for a RESUMED event and runs the chosen action on that
 * activity's UI thread. The shared inFront flag stops a second promo while one is in front; promo
 * events set it, and showing errors and destroyed filtered activities clear it. Clicks raise
 * per-promo click counters and tracked events go to analytics.
 */
package com.dradario.custompromos.graceperiod;

import android.app.Activity;

import com.dradario.custompromos.Counter;
import com.dradario.custompromos.CounterEvent;
import com.dradario.custompromos.PromoCounters;
import com.dradario.custompromos.PromoType;
import com.dradario.custompromos.TriggerEvent;
import com.dradario.custompromos.analytics.AnalyticsSink;
import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.graceperiod.presentation.PresenterBase;
import com.dradario.custompromos.graceperiod.promo.PromoConfig;
import com.dradario.custompromos.lifecycle.ActivityEvent;

import io.reactivex.Scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PromoEngineImpl implements PromoEngine {

    /**
     * True while a promo is treated as in front; it is read on the UI thread before showing and
     * written from promo events, showing errors and destroy events.
     */
    private AtomicBoolean inFront = new AtomicBoolean(false);

    private Scheduler scheduler;
    /**
     * Keeps the latest RESUMED or PAUSED event of a filtered activity and replays it to new
     * subscribers, so a promo requested while an activity is already resumed shows without waiting
     * for a new resume; if the latest event is PAUSED, showing waits for the next RESUMED.
     */
    private io.reactivex.subjects.BehaviorSubject<ActivityEvent> activityObservable = io.reactivex.subjects.BehaviorSubject.create();
    private PromoCounters counters;
    private Logger logger;
    /**
     * Interceptors by promo type; the constructor copies the given map into this one, so
     * setAdapter changes do not reach the caller's map.
     */
    private Map<PromoType, PromoInterceptor> adapters = new HashMap<>();
    private AnalyticsSink analytics;

    /**
     * Receives the promo source's events once the constructor registers it, and updates click
     * counters, inFront and analytics before notifying the outer listener, if any.
     */
    private final PresenterBase.PromoListener clickListener = new PresenterBase.PromoListener() {
        @Override
        public void onEvent(PresenterBase.PromoEvent event, PromoConfig promo) {
            logger.verbose(TAG, "event : " + event.name);
            if (event.name == "promo_click") {
                logger.debug(TAG, "PROMO_CLICKED event received");
                Counter clickCounter = counters.clickCounter(promo.getPromoName());
                logger.debug(TAG, "current clicks count : " + clickCounter.getValue());
                clickCounter.increment();
                logger.debug(TAG, "current clicks count incremented");
            }
            // A null inFront leaves the flag unchanged.
            if (event.inFront != null) inFront.set(event.inFront);
            if (event.track) analytics.track(event.name, promo.toMap());
            if (listener != null) listener.onEvent(event, promo);
        }
    };

    private PromoProvider.PromoSource promoSource;
    private GracePeriodHandler gracePeriodHandler;

    public PromoEngineImpl(
            PromoProvider.PromoSource promoSource,
            Map<PromoType, PromoInterceptor> adapters,
            AnalyticsSink analytics,
            PromoCounters counters,
            final Logger logger,
            io.reactivex.Observable<ActivityEvent> activityEvents,
            final io.reactivex.functions.Function<Activity, Boolean> activityFilter,
            GracePeriodHandler gracePeriodHandler
    ) {

        this.promoSource = promoSource;
        promoSource.addListener(clickListener);
        this.counters = counters;
        this.logger = logger;
        this.adapters.putAll(adapters);

        // RESUMED and PAUSED events of activities that activityFilter accepts feed
        // activityObservable, which showWhenVisible watches.
        activityEvents
                .filter(new io.reactivex.functions.Predicate<ActivityEvent>() {
                    @Override
                    public boolean test(ActivityEvent event) throws Exception {
                        boolean wanted = event.type == ActivityEvent.Type.RESUMED || event.type == ActivityEvent.Type.PAUSED;
                        return wanted && activityFilter.apply(event.activityRef.get());
                    }
                })
                .subscribe(this.activityObservable);

        this.analytics = analytics;
        // A dedicated single thread runs findPromoToShow, so counter increments and promo choices
        // for several events happen one at a time.
        this.scheduler = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());

        // When a filtered activity is destroyed, inFront is cleared so that a promo that was in
        // front of it no longer blocks later promos.
        activityEvents
                .filter(new io.reactivex.functions.Predicate<ActivityEvent>() {
                    @Override
                    public boolean test(ActivityEvent event) {
                        boolean result = false;
                        Activity activity = event.activityRef.get();
                        // An activity that is already gone yields false, and an exception from
                        // activityFilter is swallowed and also counts as no match.
                        if (activity == null) return false;
                        try {
                            result = event.type == ActivityEvent.Type.DESTROYED && activityFilter.apply(activity);
                        } catch (Exception e) {
                        }
                        return result;
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<ActivityEvent>() {
                    @Override
                    public void accept(ActivityEvent event) {
                        if (inFront.get()) inFront.set(false);
                    }
                });

        this.gracePeriodHandler = gracePeriodHandler;


    }

    /**
     * Runs when subscribed on the engine scheduler. The event counter is incremented before any
     * promo is checked, even when none qualifies; the result emits one show action for the first
     * promo in source order that passes both checks, or is empty.
     */
    private io.reactivex.Observable<io.reactivex.functions.Consumer<Activity>> findPromoToShow(final TriggerEvent event) {
        Counter eventCounter = event.getCounter(counters);
        eventCounter.increment();
        logger.verbose(TAG, "counter for event : " + event.getName() + " equals " + eventCounter.getValue());
        for (final PresenterBase promo : promoSource.getPromos()) {
            // Example: with a limit of 3, impression counts 0, 1 and 2 pass and 3 or more fail,
            // while a limit of -1 always passes.
            final Counter impressionCounter = counters.impressionCounter(promo.getPromoName());
            // an impressions limit of -1 means unlimited
            boolean isImpressionsCounter = impressionCounter.getValue() < promo.getImpressionsLimit()
                    || promo.getImpressionsLimit() == -1;
            // Handlers are given this event and an OnDay trigger event built here.
            boolean isHandlersInTime = promo.checkHandlers(counters, event,
                    TriggerEvent.forCounter(CounterEvent.OnDay));
            logger.debug(TAG, "for promo " + promo.getPromoName() + " isImpressionsCounter = " + isImpressionsCounter + " isHandlersInTime = " + isHandlersInTime);
            if (isHandlersInTime && isImpressionsCounter) return io.reactivex.Observable.just(new io.reactivex.functions.Consumer<Activity>() {
                @Override
                public void accept(Activity context) {
                    // inFront is read when the action runs on the UI thread, after the promo was
                    // chosen, so a promo that came to the front in between blocks this one.
                    if (inFront.get()) {
                        logger.verbose(TAG, "can't show promo " + promo.getPromoName() + " , because other in front");
                        return;
                    }

                    logger.verbose(TAG, "going to show promo " + promo.getPromoName());

                    try {
                        // The trigger name and interceptor are set only when the engine holds an
                        // interceptor for the promo's type; otherwise neither is set before show.
                        if (adapters.containsKey(promo.getPromoType())) {
                            logger.debug(TAG, "found interceptor for promo : " + promo.getPromoName());
                            promo.setTriggerName(event.getName());
                            promo.setInterceptor(adapters.get(promo.getPromoType()));
                        } else {
                            logger.debug(TAG, "interceptor for promo : " + promo.getPromoName() + " not found");
                        }

                        promo.show(context, impressionCounter);
                    } catch (RuntimeException e) {
                        // A runtime failure while showing clears inFront, so later promos are not
                        // held back by this failed one.
                        logger.error(TAG, " caught exception at promo showing");
                        logger.errorWithCause(TAG, e);
                        inFront.set(false);
                    }
                }
            });
        }
        return io.reactivex.Observable.empty();
    }

    /**
     * Waits for the first RESUMED event from activityObservable, which may be the replayed latest
     * one. It then subscribes to action on the io scheduler, takes at most its first element and
     * wraps it in a Runnable that runs it on that activity's UI thread. An empty action shows
     * nothing, and each call handles a single resumed event.
     */
    private void showWhenVisible(final io.reactivex.Observable<io.reactivex.functions.Consumer<Activity>> action) {
        logger.debug(TAG, "onAppActivityVisible");
        activityObservable
                .filter(new io.reactivex.functions.Predicate<ActivityEvent>() {
                    @Override
                    public boolean test(ActivityEvent event) {
                        return event.type == ActivityEvent.Type.RESUMED;
                    }
                })
                .firstElement().observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function<ActivityEvent, io.reactivex.MaybeSource<Runnable>>() {
                    @Override
                    public io.reactivex.MaybeSource<Runnable> apply(final ActivityEvent event) {
                        logger.debug("VisibilityHandler", "applying flatMap to activityObservable");
                        return action.map(new io.reactivex.functions.Function<io.reactivex.functions.Consumer<Activity>, Runnable>() {
                            @Override
                            public Runnable apply(final io.reactivex.functions.Consumer<Activity> action) {
                                logger.debug("VisibilityHandler", "created runOnUIThread action");
                                return new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the reference no longer yields an activity by then,
                                        // the promo is dropped.
                                        final Activity activity = event.activityRef.get();
                                        if (activity != null)
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        action.accept(activity);
                                                    } catch (Exception e) {
                                                        // Checked exceptions from the action are rethrown
                                                        // unchecked on the UI thread.
                                                        throw new RuntimeException(e);
                                                    }
                                                }
                                            });
                                    }
                                };
                            }
                        }).firstElement();
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<Runnable>() {
                    @Override
                    public void accept(Runnable runnable) {
                        logger.debug("VisibilityHandler", "calling action");
                        runnable.run();
                    }
                });
    }

    @Override
    public void onEvent(final TriggerEvent event) {
        // defer and the steps below run only when showWhenVisible subscribes after a RESUMED
        // event, so for an event raised while no activity is resumed, the name filter and the
        // counter increment happen at the next resume.
        showWhenVisible(io.reactivex.Observable
                .defer(new Callable<io.reactivex.Observable<TriggerEvent>>() {
                    @Override
                    public io.reactivex.Observable<TriggerEvent> call() {
                        return io.reactivex.Observable.just(event);
                    }
                })
                .filter(new io.reactivex.functions.Predicate<TriggerEvent>() {
                    @Override
                    public boolean test(TriggerEvent event) {
                        try {
                            // The filter field is read at that moment, so a setFilter call made
                            // before the resume applies; a filter exception is rethrown unchecked
                            // and ends this event's chain.
                            return filter.apply(event.getName());
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .flatMap(new io.reactivex.functions.Function<TriggerEvent, io.reactivex.Observable<io.reactivex.functions.Consumer<Activity>>>() {
                    @Override
                    public io.reactivex.Observable<io.reactivex.functions.Consumer<Activity>> apply(final TriggerEvent event) {
                        logger.debug(TAG, "checking handlers");
                        // subscribeOn moves findPromoToShow, including its counter increment, onto
                        // the engine's single thread.
                        return findPromoToShow(event).subscribeOn(scheduler);
                    }
                })
        );
    }

    @Override
    public void onDayEvent(int day) {
        logger.debug(TAG, "onDayEvent days : " + day);
        Counter dayCounter = counters.counterFor(CounterEvent.OnDay);
        dayCounter.setValue(day);
        Counter installCounter = counters.installDateCounter();
        installCounter.setValue(day);
    }

    private static final String TAG = "PromoEngine";

    private static final io.reactivex.functions.Function<String, Boolean> ALWAYS_TRUE = new io.reactivex.functions.Function<String, Boolean>() {

        @Override
        public Boolean apply(String s) {
            return true;
        }
    };
    private PresenterBase.PromoListener listener;
    private io.reactivex.functions.Function<String, Boolean> filter = ALWAYS_TRUE;

    @Override
    public void setAdapter(PromoType promoType, PromoInterceptor adapter) {
        // With a grace period handler the interceptor is wrapped in a GracePeriodInterceptor,
        // while entries from the constructor map stay unwrapped; a later call for the same type
        // replaces the earlier entry.
        logger.debug(TAG, "setAdapter for promo : " + promoType.getName());
        if (gracePeriodHandler != null) {
            adapters.put(promoType, new GracePeriodInterceptor(adapter, gracePeriodHandler));
        } else {
            adapters.put(promoType, adapter);
        }
    }

    @Override
    public void resetFilter() {
        this.filter = ALWAYS_TRUE;
    }

    @Override
    public void setFilter(io.reactivex.functions.Function<String, Boolean> filter) {
        this.filter = filter;
    }

    @Override
    public void notifyInterceptor() {
        // Without a grace period handler this does nothing.
        if (gracePeriodHandler != null) gracePeriodHandler.start();
    }
}
