/*
 * Exposes the configured presenters as a PromoSource. The engine iterates them in list order and
 * registers one listener on all of them at once.
 */
package com.dradario.custompromos.graceperiod;

import com.dradario.custompromos.graceperiod.presentation.PresenterBase;

import java.util.List;

/**
 * The source of the promos the engine may show.
 */
public final class PromoProvider {

    private PromoProvider() {
    }

    /**
     * The config's promos, in config order.
     */
    public static PromoSource of(final List<PresenterBase> promos) {
        return new PromoSource() {
            @Override
            public void addListener(PresenterBase.PromoListener listener) {
                // The list is held by reference, so a listener reaches only the presenters in it
                // at the time of this call.
                for (PresenterBase promo : promos) promo.addListener(listener);
            }

            @Override
            public Iterable<PresenterBase> getPromos() {
                return promos;
            }
        };
    }

    public interface PromoSource {
        void addListener(PresenterBase.PromoListener listener);

        Iterable<PresenterBase> getPromos();
    }
}
