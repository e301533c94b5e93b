/*
 * Gathers into one interface the host services and settings that the promo code relies on, so
 * consumers take a single object rather than each piece separately.
 */
package com.dradario.custompromos.di

import android.app.Activity
import android.content.Context
import com.dradario.custompromos.ConfigManager
import com.dradario.custompromos.KeyValueStore
import com.dradario.custompromos.analytics.AnalyticsSink
import com.dradario.custompromos.analytics.Logger
import com.dradario.custompromos.graceperiod.cache.PromoCache
import com.dradario.custompromos.lifecycle.ActivityEvent
import com.dradario.custompromos.configuration.PurchasedItem
import com.dradario.custompromos.session.UserActivityDatabase
import io.reactivex.Observable
import io.reactivex.functions.Function

internal interface PromoDependencies {
    val deviceType: ConfigManager.DeviceType
    val promoOrientation: ConfigManager.Orientation
    val logger: Logger
    val analytics: AnalyticsSink
    /**
     * Takes the set of PurchasedItem and returns an Observable that emits sets of strings.
     */
    val purchasedProvider: Function<Set<PurchasedItem>, Observable<Set<String>>>
    val activityObservable: Observable<ActivityEvent>
    val userActivityDatabase: UserActivityDatabase
    val context: Context
    val storage: KeyValueStore
    /**
     * Gives a Boolean for each Activity passed in.
     */
    val promoActivityFilter: Function<Activity, Boolean>
    val promoCache: PromoCache
}
