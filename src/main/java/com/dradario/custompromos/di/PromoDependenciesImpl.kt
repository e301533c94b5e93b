/*
 * Implements PromoDependencies from constructor arguments, builds storage and the promo cache from
 * the context, and relays the given activity event stream through a BehaviorSubject. The relay is
 * set up in init, so events are captured from construction onward, and anyone who subscribes to
 * activityObservable later first gets the most recent event, if there is one.
 */
package com.dradario.custompromos.di

import android.app.Activity
import android.content.Context
import com.dradario.custompromos.ConfigManager
import com.dradario.custompromos.KeyValueStore
import com.dradario.custompromos.R
import com.dradario.custompromos.analytics.AnalyticsSink
import com.dradario.custompromos.analytics.Logger
import com.dradario.custompromos.graceperiod.AppInfoProvider
import com.dradario.custompromos.graceperiod.cache.PromoCache
import com.dradario.custompromos.graceperiod.cache.PromoCacheImpl
import com.dradario.custompromos.lifecycle.ActivityEvent
import com.dradario.custompromos.configuration.PurchasedItem
import com.dradario.custompromos.session.UserActivityDatabase
import com.dradario.custompromos.util.toActivityListener
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

internal class PromoDependenciesImpl(
    override val context: Context,
    override val analytics: AnalyticsSink,
    override val logger: Logger,
    override val promoOrientation: ConfigManager.Orientation,
    private val deviceTypeOverride: ConfigManager.DeviceType?,
    activityListenerObservable: Observable<ActivityEvent>,
    override val purchasedProvider: Function<Set<PurchasedItem>, Observable<Set<String>>>,
    override val promoActivityFilter: Function<Activity, Boolean>,
    override val userActivityDatabase: UserActivityDatabase
) : PromoDependencies {

    /**
     * A non-null override wins; otherwise the tablet flag in resources decides, and that flag is
     * read again on every access.
     */
    override val deviceType: ConfigManager.DeviceType
        get() = deviceTypeOverride ?: detectDeviceType()

    override val storage: KeyValueStore = AppInfoProvider(context)
    override val promoCache: PromoCache = PromoCacheImpl(context, logger)

    private val activityListenerSubject: BehaviorSubject<ActivityEvent> = BehaviorSubject.create()

    init {
        // This must run after activityListenerSubject is initialized, because Kotlin runs property
        // initializers and init blocks in declaration order, and moving this block above the
        // subject would subscribe a null.
        activityListenerObservable.subscribe(activityListenerSubject.toActivityListener())
    }

    override val activityObservable: Observable<ActivityEvent>
        get() = activityListenerSubject.hide()

    private fun detectDeviceType() = if (context.resources.getBoolean(R.bool.promo_is_tablet)) {
        ConfigManager.DeviceType.TABLET
    } else {
        ConfigManager.DeviceType.PHONE
    }

}
