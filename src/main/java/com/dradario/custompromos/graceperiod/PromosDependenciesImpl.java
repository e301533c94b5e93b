/*
 * Supplies promo dependencies derived from a core PromoDependencies. The constructor builds
 * counters stored through PrefsPromoRegistry, an ImageLoaderImpl and a scheme checker once, from
 * the core's context, logger and storage, and the getters return those same objects. Orientation
 * and the activity filter are instead fetched from the core on every call.
 */
package com.dradario.custompromos.graceperiod;

import android.app.Activity;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.KeyValueStore;
import com.dradario.custompromos.PromoCounters;
import com.dradario.custompromos.di.PromoDependencies;
import com.dradario.custompromos.graceperiod.image.ImageLoader;
import com.dradario.custompromos.graceperiod.image.ImageLoaderImpl;
import com.dradario.custompromos.graceperiod.promo.SchemeFilteredPromo;
import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry;

public class PromosDependenciesImpl implements PromosDependencies {

    private PromoDependencies core;

    /**
     * Everything is built eagerly, so constructing this object calls the core's getContext,
     * getLogger and getStorage right away.
     */
    public PromosDependenciesImpl(PromoDependencies core) {
        this.core = core;
        this.counters = new PrefsPromoRegistry(core.getContext());
        this.imageLoader = new ImageLoaderImpl(core.getContext(), core.getLogger());
        this.packageChecker = createPackageChecker(core.getStorage());

        core.getLogger().debug(TAG, "created");
    }

    private PromoCounters counters;
    private ImageLoader imageLoader;
    private SchemeFilteredPromo.SchemeChecker packageChecker;

    /**
     * A scheme is allowed exactly when the store's hasKey accepts it as a key, and the store is
     * queried on each check.
     */
    private static SchemeFilteredPromo.SchemeChecker createPackageChecker(final KeyValueStore store) {
        return new SchemeFilteredPromo.SchemeChecker() {
            @Override
            public boolean isAllowed(String scheme) {
                return store.hasKey(scheme);
            }
        };
    }

    private static final String TAG = PromosDependenciesImpl.class.getSimpleName();

    @Override
    public ConfigManager.Orientation getPromoOrientation() {
        return getCore().getPromoOrientation();
    }


    @Override
    public io.reactivex.functions.Function<Activity, Boolean> getActivityFilter() {
        return getCore().getPromoActivityFilter();
    }

    /**
     * Returns the core passed to the constructor; the orientation and activity filter getters go
     * through it.
     */
    @Override
    public PromoDependencies getCore() {
        return core;
    }

    @Override
    public PromoCounters getCounters() {
        return counters;
    }

    @Override
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public SchemeFilteredPromo.SchemeChecker getPackageChecker() {
        return packageChecker;
    }
}
