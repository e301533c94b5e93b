/*
 * Declares what promo presentation needs beyond ContextProvider: the promo orientation, a filter
 * choosing activities for promos, promo counters, an image loader and a checker deciding which
 * schemes are allowed.
 */
package com.dradario.custompromos.graceperiod;

import android.app.Activity;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.PromoCounters;
import com.dradario.custompromos.di.ContextProvider;
import com.dradario.custompromos.graceperiod.image.ImageLoader;
import com.dradario.custompromos.graceperiod.promo.SchemeFilteredPromo;

public interface PromosDependencies extends ContextProvider {

    ConfigManager.Orientation getPromoOrientation();

    io.reactivex.functions.Function<Activity, Boolean> getActivityFilter();

    PromoCounters getCounters();

    ImageLoader getImageLoader();

    SchemeFilteredPromo.SchemeChecker getPackageChecker();
}
