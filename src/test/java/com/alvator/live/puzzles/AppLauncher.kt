package com.alvator.live.puzzles

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import com.dradario.custompromos.ConfigManager
import com.dradario.custompromos.ConfigResponse
import com.dradario.custompromos.analytics.Logger
import com.dradario.custompromos.config.VersionManager
import com.dradario.custompromos.graceperiod.cache.PromoCacheImpl
import com.dradario.custompromos.internal.ActivityCallbacksBase
import io.flutter.embedding.android.FlutterActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as a device does: PuzzleApplication (Robolectric has made it), the content
 * providers (a device creates them when its process starts, Robolectric only on first use), then
 * MainActivity with its engine and every plugin. Robolectric keeps static state from test to test,
 * where a device would start a new process: it is cleared first.
 * The device is offline: the app reaches no config server. onCreated runs as soon as the engine is
 * up, before the main looper runs what the start posted: there Dart misses none of the events that
 * come at once (the promo config's parsing).
 */
fun startApp(intent: Intent? = null, onCreated: (MainActivity) -> Unit = {}): ActivityController<MainActivity> {
    clearStaticState()
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
    val callbacks = object : ActivityCallbacksBase() {
        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) = onCreated(activity as MainActivity)
    }
    app.registerActivityLifecycleCallbacks(callbacks)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { app.unregisterActivityLifecycleCallbacks(callbacks) }
}

/** Leaves a promo config where an earlier download would have: in the promo cache, for the app's current version. */
fun cachePromoConfig(json: String) {
    val app = RuntimeEnvironment.getApplication()
    VersionManager(app, ConfigManager.Store.GOOGLE).isVersionChanged
    PromoCacheImpl(app, Logger.INSTANCE).save("promos.json", ConfigResponse.fromNetwork(emptyMap(), json).withSource(ConfigResponse.Source.CACHE))
}

/** Clears the static state that a new process would start without: the SDK stand-ins', and the promo library's scheme checker. */
fun clearStaticState() {
    reset("com.dradario.custompromos.graceperiod.promo.SchemeFilteredPromo", "schemeCheckerRef", null)
    reset("com.mopub.common.MoPub", "initialized", false)
    reset("com.mopub.common.MoPub", "personalInfoManager", null)
    fun <T> field(className: String, field: String, owner: Any? = null) =
        Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.get(owner) as T
    val rewarded = com.mopub.mobileads.MoPubRewardedVideoManager.getInstance()
    field<MutableMap<*, *>>(rewarded.javaClass.name, "loaded", rewarded).clear()
    field<MutableList<*>>("com.mopub.network.ImpressionsEmitter", "listeners").clear()
}

private fun reset(className: String, field: String, value: Any?) =
    Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.set(null, value)

/** The MoPub stand-in loads ads only once its SDK is initialized; else every load fails, as a failing network's would. */
fun sdkInitialized(on: Boolean) = reset("com.mopub.common.MoPub", "initialized", on)

fun FlutterActivity.dart() = DartSide(flutterEngine.dartExecutor)
