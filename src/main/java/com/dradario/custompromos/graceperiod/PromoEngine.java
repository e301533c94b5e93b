/*
 * Extends PromoApi with interceptor notification, per-type interceptor registration and a filter
 * on event names. The constant begun is computed when the interface is initialised by calling
 * begin, which creates an anonymous implementation with empty methods, discards it and returns
 * true, so begun is always true.
 */
package com.dradario.custompromos.graceperiod;

import com.dradario.custompromos.PromoApi;
import com.dradario.custompromos.PromoType;
import com.dradario.custompromos.TriggerEvent;

public interface PromoEngine extends PromoApi {

    public static final boolean begun = begin();

    static boolean begin() {
        new PromoEngine() {


            @Override
            public void notifyInterceptor() {

            }

            @Override
            public void onDayEvent(int i) {

            }

            @Override
            public void setAdapter(PromoType promoType, PromoInterceptor adapter) {

            }

            @Override
            public void onEvent(TriggerEvent event) {

            }

            @Override
            public void setFilter(io.reactivex.functions.Function<String, Boolean> filter) {

            }

            @Override
            public void resetFilter() {

            }
        };
        return true;
    }


    void notifyInterceptor();

    void setAdapter(PromoType promoType, PromoInterceptor adapter);

    /**
     * The filter receives a trigger event's name.
     */
    void setFilter(io.reactivex.functions.Function<String, Boolean> filter);

    void resetFilter();
}
