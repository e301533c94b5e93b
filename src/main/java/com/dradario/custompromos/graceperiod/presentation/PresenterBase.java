package com.dradario.custompromos.graceperiod.presentation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.dradario.custompromos.Counter;
import com.dradario.custompromos.EventHandler;
import com.dradario.custompromos.HandlersMode;
import com.dradario.custompromos.PromoCounters;
import com.dradario.custompromos.PromoType;
import com.dradario.custompromos.TriggerEvent;
import com.dradario.custompromos.graceperiod.PromoInterceptor;
import com.dradario.custompromos.graceperiod.promo.PromoConfig;
import com.dradario.custompromos.graceperiod.promo.RotatingPromo;
import com.dradario.custompromos.graceperiod.promo.SchemeFilteredPromo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one promo. Its events (impression, click, close) go through the interceptor set for the
 * promo's type, if any, and then to the promo's listeners. An interceptor that holds an event back
 * settles the promo later: dismiss (shown by the interceptor's owner, an impression), cancel (a
 * click) or proceed (a close).
 */
public abstract class PresenterBase<C extends PromoConfig> {
    protected final C config;
    private final Outcome outcome = new Outcome();
    private Interceptor head = outcome;
    private Activity activity;
    private Counter impressionCounter;

    public PresenterBase(C config) {
        this.config = config;
    }

    /**
     * Presents the promo on the activity, in the given ActivityInfo orientation.
     */
    protected abstract void handleShow(Activity activity, int orientation);

    public C getConfig() {
        return config;
    }

    public String getPromoName() {
        return config.getPromoName();
    }

    public int getImpressionsLimit() {
        return config.getImpressionsLimit();
    }

    public PromoType getPromoType() {
        return config.getPromoType();
    }

    /**
     * Whether the promo is due on this event: one of its handlers is for the event, and with And
     * every handler holds, with Or one handler of this event or of the day event does. Each handler
     * is compared with the count of its own event. A scheme-filtered promo with no entry left is
     * never due.
     */
    public boolean checkHandlers(PromoCounters counters, TriggerEvent event, TriggerEvent dayEvent) {
        if (config instanceof SchemeFilteredPromo && !((SchemeFilteredPromo) config).hasSchemeIndices()) return false;
        List<EventHandler> handlers = config.getHandlers();
        if (handlers == null) return false;
        boolean triggered = false;
        boolean all = true;
        boolean any = false;
        for (EventHandler handler : handlers) {
            String name = handler.getEventName();
            TriggerEvent handled = name.equals(event.getName()) ? event
                    : name.equals(dayEvent.getName()) ? dayEvent : TriggerEvent.create(name);
            boolean holds = handler.matches(handled.getCounter(counters).getValue());
            triggered |= handled == event;
            all &= holds;
            any |= holds && (handled == event || handled == dayEvent);
        }
        return triggered && (config.getHandlersMode() == HandlersMode.Or ? any : all);
    }

    public void setTriggerName(String name) {
        config.setLabel(name);
    }

    public void setInterceptor(PromoInterceptor interceptor) {
        interceptor.setNext(outcome);
        head = interceptor;
    }

    public void addListener(PromoListener listener) {
        outcome.addListener(listener);
    }

    /**
     * A rotating promo moves to its next entry first, so that whoever shows it reads that entry.
     */
    public void show(Activity activity, Counter impressionCounter) {
        this.activity = activity;
        this.impressionCounter = impressionCounter;
        if (config instanceof RotatingPromo) ((RotatingPromo) config).setCurrentIndex(impressionCounter.getValue());
        head.onEvent(PromoEvent.impression(), config);
    }

    protected void reportClick() {
        head.onEvent(PromoEvent.click(), config);
    }

    protected void reportClose() {
        head.onEvent(PromoEvent.closed(), config);
    }

    private int orientation() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * The end of the chain: an impression that reaches it is presented here.
     */
    private final class Outcome extends Interceptor {
        @Override
        public void onEvent(PromoEvent event, PromoConfig promo) {
            if (PromoEvent.IMPRESSION.equals(event.name)) {
                impressionCounter.increment();
                super.onEvent(event, promo);
                handleShow(activity, orientation());
            } else {
                super.onEvent(event, promo);
            }
        }

        @Override
        public void dismiss(PromoConfig promo) {
            impressionCounter.increment();
            super.onEvent(PromoEvent.impression(), promo);
        }

        @Override
        public void cancel(PromoConfig promo) {
            super.onEvent(PromoEvent.click(), promo);
        }

        @Override
        public void proceed(PromoConfig promo) {
            super.onEvent(PromoEvent.closed(), promo);
        }
    }

    public interface PromoListener {
        void onEvent(PromoEvent event, PromoConfig promo);
    }

    /**
     * A promo's event: its name, whether the promo is now in front (null: unchanged), and whether
     * it goes to analytics.
     */
    public static class PromoEvent {
        public static final String IMPRESSION = "promo_impression";
        public static final String CLICK = "promo_click";
        public static final String CLOSED = "promo_closed";

        public final String name;
        public final Boolean inFront;
        public final boolean track;

        public PromoEvent(String name, Boolean inFront, boolean track) {
            this.name = name;
            this.inFront = inFront;
            this.track = track;
        }

        static PromoEvent impression() {
            return new PromoEvent(IMPRESSION, true, true);
        }

        static PromoEvent click() {
            return new PromoEvent(CLICK, false, true);
        }

        static PromoEvent closed() {
            return new PromoEvent(CLOSED, false, true);
        }
    }

    /**
     * A link in a promo's event chain. By default an event goes to the listeners, and a settlement
     * to the next link.
     */
    public abstract static class Interceptor {
        private final List<PromoListener> listeners = new ArrayList<>();

        public void addListener(PromoListener listener) {
            listeners.add(listener);
        }

        public void onEvent(PromoEvent event, PromoConfig promo) {
            for (PromoListener listener : new ArrayList<>(listeners)) listener.onEvent(event, promo);
        }

        public Interceptor getNext() {
            return null;
        }

        public void proceed(PromoConfig promo) {
            getNext().proceed(promo);
        }

        public void cancel(PromoConfig promo) {
            getNext().cancel(promo);
        }

        public void dismiss(PromoConfig promo) {
            getNext().dismiss(promo);
        }
    }
}
