/*
 * Makes a promo event interceptor for a chain: onEvent passes each event to the next interceptor
 * unless shouldIntercept returns true, and addListener is handed on to next. shouldIntercept
 * receives an InterceptorHandle bound to the promo, through which the subclass can later proceed
 * with, cancel or dismiss it using the interceptor's inherited methods.
 */
package com.dradario.custompromos.graceperiod;

import android.util.Log;

import com.dradario.custompromos.graceperiod.presentation.PresenterBase;
import com.dradario.custompromos.graceperiod.promo.PromoConfig;

public abstract class PromoInterceptor extends PresenterBase.Interceptor {

    /**
     * Set through setNext before onEvent or addListener is used, since both call it directly.
     */
    private PresenterBase.Interceptor next = null;

    public void setNext(PresenterBase.Interceptor next) {
        this.next = next;
    }

    public PresenterBase.Interceptor getNext() {
        return next;
    }

    @Override
    public void addListener(PresenterBase.PromoListener listener) {
        next.addListener(listener);
    }

    /**
     * this method doesn't fire super.onEvent; the event goes to the next interceptor unless intercepted.
     *
     * @param event event
     * @param promo promo
     */
    @Override
    final public void onEvent(PresenterBase.PromoEvent event, PromoConfig promo) {
        Log.d("PromoLib interceptor:", "for Promo : " + promo.getPromoName() + "onEvent : " + event.name);
        // A fresh handle is made for each event, so the subclass may keep it and act on the promo
        // later.
        if (!shouldIntercept(event.name, new InterceptorHandle(promo))) {
            next.onEvent(event, promo);
        }
    }

    public abstract boolean shouldIntercept(String event, InterceptorHandle handle);

    /**
     * As an inner class, each action checks the enclosing interceptor's current next and throws
     * IllegalStateException when it is null.
     */
    public class InterceptorHandle {

        private final PromoConfig promo;

        private void checkAlive() {
            if (next == null)
                throw new IllegalStateException("something wrong with interceptor lifecycle");
        }

        public void proceed() {
            checkAlive();
            PromoInterceptor.this.proceed(promo);
        }

        public void cancel() {
            checkAlive();
            PromoInterceptor.this.cancel(promo);
        }

        public PromoConfig getPromoDetails() {
            return promo;
        }

        public void dismiss() {
            checkAlive();
            PromoInterceptor.this.dismiss(promo);
        }

        private InterceptorHandle(PromoConfig promo) {
            this.promo = promo;
        }
    }
}
