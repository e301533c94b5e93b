/*
 * Builds the promo engine from a parsed config. It reads the promotions settings, collects the
 * objects of the promos array, and turns each named promo into a presenter chosen by its
 * promoType. These presenters then go to PromoEngineImpl together with the counters, analytics,
 * logger, activity stream, activity filter and a grace-period timer. Presenters keep the order of
 * the settings. A name with no matching definition, or a definition whose type is unknown, is
 * dropped.
 */
package com.dradario.custompromos.graceperiod

import android.content.Intent
import com.dradario.custompromos.ConfigManager
import com.dradario.custompromos.Module
import com.dradario.custompromos.PromoType
import com.dradario.custompromos.config.model.PromoSettings
import com.dradario.custompromos.config.ConfigStore
import com.dradario.custompromos.di.PromoDependencies
import com.dradario.custompromos.graceperiod.presentation.BannerPresenter
import com.dradario.custompromos.graceperiod.presentation.InterstitialStaticPresenter
import com.dradario.custompromos.graceperiod.presentation.InterstitialVideoPresenter
import com.dradario.custompromos.graceperiod.presentation.PresenterBase
import com.dradario.custompromos.graceperiod.presentation.PromoPresenter
import com.dradario.custompromos.graceperiod.presentation.ScreenPresenter
import com.dradario.custompromos.graceperiod.promo.ActionPromoConfig
import com.dradario.custompromos.graceperiod.promo.CloseableImagePromo
import com.dradario.custompromos.graceperiod.promo.ImagePromo
import com.dradario.custompromos.graceperiod.promo.PromoBannerConfig
import com.dradario.custompromos.graceperiod.promo.PromoConfig
import com.dradario.custompromos.graceperiod.promo.SchemeFilteredPromo
import com.dradario.custompromos.graceperiod.promo.SimpleDialogPromo
import com.dradario.custompromos.graceperiod.promo.WebPromo
import com.dradario.custompromos.promos.activities.GraphicsActivity
import com.dradario.custompromos.promos.activities.InAppPromoActivity
import com.dradario.custompromos.promos.activities.WebGraphicsActivity
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * The pipe's last stage: the promo engine for the config. The "promotions" feature names the
 * promos to run, in order; each is an object of the config's "promos" array with that promoName.
 */
internal class PromoEngineModule : Module<ConfigStore, PromoEngine, PromosDependencies>() {

    override fun parse(json: JSONObject, dependencies: PromosDependencies, features: ConfigStore): PromoEngine {
        val core = dependencies.core
        // If the feature is absent or createInstance yields null, a default PromoSettings is used
        // instead.
        val settings = features.get("promotions")?.createInstance(PromoSettings::class.java) ?: PromoSettings()
        val promos = json.optJSONArray("promos")
        // A missing promos array gives an empty range, so promos!! is only reached when the array
        // exists. An element that is not a JSON object is skipped.
        val definitions = (0 until (promos?.length() ?: 0)).mapNotNull { promos!!.optJSONObject(it) }
        // Each name takes the first definition whose promoName equals it, so a later duplicate in
        // the array is ignored. For example, promotions [b, a] over definitions a, b yields the
        // presenters for b, then a.
        val presenters = settings.promotions.mapNotNull { name ->
            definitions.firstOrNull { it.optString("promoName") == name }?.let { presenter(it, dependencies) }
        }
        // When the settings leave gracePeriodSeconds unset, the timer is built with 0.
        return PromoEngineImpl(
            PromoProvider.of(presenters), emptyMap(), core.analytics, dependencies.counters, core.logger,
            core.activityObservable, dependencies.activityFilter, GracePeriodTimer(settings.gracePeriodSeconds ?: 0),
        )
    }

    /**
     * The core dependencies are fetched from provider each time the returned Callable is called,
     * not when createLoader runs.
     */
    override fun createLoader(provider: Callable<PromoDependencies>): Callable<PromosDependencies> =
        Callable { PromosDependenciesImpl(provider.call()) }

    /**
     * Null for a promo of no known type.
     */
    private fun presenter(json: JSONObject, dependencies: PromosDependencies): PresenterBase<*>? {
        val counters = dependencies.counters
        val checker = dependencies.packageChecker
        // Only the TABLET device type counts as a tablet. Only the image-based promos receive this
        // flag.
        val tablet = dependencies.core.deviceType == ConfigManager.DeviceType.TABLET
        return when (val type = PromoType.parse(json.optString("promoType"))) {
            // Each screen presenter gets a lambda with an Intent receiver and the promo config as
            // its argument. The lambda adds the extras that the target activity reads.
            PromoType.GraphicsPromo -> ScreenPresenter(ImagePromo.create(json, counters, checker, tablet), dependencies, GraphicsActivity::class.java) {
                putImageExtras(it)
            }
            // On top of the image extras, the in-app promo passes its close time, touch area size,
            // filled-icon flag and close icon size.
            PromoType.InAppPromo -> ScreenPresenter(CloseableImagePromo.create(json, counters, checker, tablet), dependencies, InAppPromoActivity::class.java) {
                putImageExtras(it)
                putExtra(InAppPromoActivity.closeTimeExtra, it.closeTime)
                putExtra(InAppPromoActivity.touchAreaExtra, it.touchAreaSize)
                putExtra(InAppPromoActivity.closeIconFilledExtra, it.isCloseIconFilled)
                putExtra(InAppPromoActivity.closeIconSizeExtra, it.closeIconSize)
            }
            // Both web types open the same activity and pass the source URL and the source HTML
            // side by side.
            PromoType.WebGraphicsPromo, PromoType.HtmlInAppPromo -> ScreenPresenter(WebPromo(json, counters), dependencies, WebGraphicsActivity::class.java) {
                putExtra(WebGraphicsActivity.urlExtra, it.srcUrl)
                putExtra(WebGraphicsActivity.htmlExtra, it.srcHtml)
            }
            // These types get a presenter with no screen of its own. Its log tag is the type name.
            PromoType.SimpleAlert -> shownElsewhere(SimpleDialogPromo(json, counters), type)
            PromoType.SimpleCrossPromo, PromoType.RateUsPromo -> shownElsewhere(SchemeFilteredPromo.create(json, counters, checker), type)
            PromoType.CustomAction -> shownElsewhere(ActionPromoConfig(json), type)
            // The interstitial banner config also needs the core promo cache and the context.
            PromoType.Interstitial -> BannerPresenter(PromoBannerConfig(json, dependencies.core.promoCache, dependencies.core.context))
            PromoType.INTERSTITIAL_STATIC -> InterstitialStaticPresenter(PromoConfig(json))
            PromoType.INTERSTITIAL_VIDEO -> InterstitialVideoPresenter(PromoConfig(json))
            // A promoType that names no PromoType constant parses to null, and mapNotNull in parse
            // then drops the promo.
            null -> null
        }
    }

    /**
     * Shared by the graphics and in-app screens: it passes the image source, the click URL and the
     * promo name.
     */
    private fun Intent.putImageExtras(promo: ImagePromo) {
        putExtra(GraphicsActivity.imageUrlExtra, promo.imageSource)
        putExtra(GraphicsActivity.urlExtra, promo.url)
        putExtra(GraphicsActivity.promoNameExtra, promo.promoName)
    }

    /**
     * A promo that has no screen here: the interceptor set for its type shows it.
     */
    private fun shownElsewhere(config: PromoConfig, type: PromoType) = object : PromoPresenter(config) {
        // For example, a SimpleAlert promo logs under the tag SimpleAlert.
        override val logTag = type.getName()
    }
}
