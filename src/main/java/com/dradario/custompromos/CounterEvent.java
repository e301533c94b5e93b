package com.dradario.custompromos;

/**
 * The events the promo library counts on its own, each with the counter that it keeps.
 */
public enum CounterEvent {
    OnLaunch("on_launch"),
    OnEnterForeground("on_enter_foreground"),
    OnEnterBackground("on_enter_background"),
    OnSession("on_session"),
    OnDay("on_day");

    private final String eventName;

    CounterEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Each event counts under its own name.
     */
    public Strategy getStrategy() {
        return counters -> counters.counterByKey(eventName);
    }

    /**
     * The event with which the library tells the promos of this moment.
     */
    public TriggerEvent toEvent() {
        return TriggerEvent.forCounter(this);
    }

    public interface Strategy {
        Counter createCounter(PromoCounters counters);
    }
}
