package com.dradario.custompromos;

/**
 * What the app tells the promos: the events that may trigger them, and the day count.
 */
public interface PromoApi {
    void onEvent(TriggerEvent event);

    void onDayEvent(int day);
}
