package com.dradario.custompromos;

/**
 * An event that may trigger promos, with the counter that counts its occurrences.
 */
public class TriggerEvent {
    private final String name;

    private TriggerEvent(String name) {
        this.name = name;
    }

    public static TriggerEvent create(String name) {
        return new TriggerEvent(name);
    }

    public static TriggerEvent forCounter(CounterEvent event) {
        return new TriggerEvent(event.getEventName());
    }

    public String getName() {
        return name;
    }

    /**
     * Each event counts under its own name, as CounterEvent's strategy counts.
     */
    public Counter getCounter(PromoCounters counters) {
        return counters.counterByKey(name);
    }
}
