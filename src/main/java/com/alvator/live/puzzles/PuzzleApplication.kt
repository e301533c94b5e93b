/*
 * At startup in the main process, builds one layered analytics pipeline and shares it with the
 * analytics registry, the event tracker, push status tracking and notification analytics. Any
 * other process only activates Yandex Metrica and leaves tracker, notifier and analytics null.
 * Code that reads them there, or before onCreate, fails on !!. In onCreate the notifier field must
 * be set before NotificationAnalystImpl is built, because that constructor gets it through
 * getNotifier().
 */
package com.alvator.live.puzzles

import android.app.Application
import com.dradario.plugins.localnotifications.NotificationProvider
import com.onesignal.OneSignal
import ads.analytics.EventLogger
import analytics.AnalystBuilder
import app.amplitude.AmplitudeAnalytics
import analytics.appsflyer.AppsFlyerAnalytics
import app.facebook.FacebookAnalytics
import push.onesignal.OneSignalPushListener
import app.analytics.daysinstall.DaySinceInstallProperty
import app.analytics.daysinstall.DefaultDaySinceInstallProvider
import app.analytics.session.SessionNumberProperty
import app.analytics.session.custompromos.CustomPromosSessionNumberProvider
import purchase.GuardedPurchaseAnalytics
import purchase.PurchaseTracker
import app.analytics.appsflyer.AppsFlyerPurchaseAnalyst
import app.analytics.facebook.FacebookPurchaseAnalyst
import app.push.PushEventSink
import app.push.PushStatusTracker
import analytics.yandex.YandexAnalytics
import analytics.yandex.isMainProcess
import analytics.base.wrapWith
import notification.analyst.api.NotificationAnalyst
import notification.analyst.impl.NotificationAnalystImpl
import app.analytics.AnalyticsRegistry
import onboarding.returnpush.NotificationAnalyticsHolder
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class PuzzleApplication : Application(),
                          NotificationAnalyticsHolder,
                          NotificationProvider {

    /**
     * Read by MainActivity.advtLogger. Outside code can read it but cannot change it, and it stays
     * null unless onCreate ran in the main process.
     */
    var tracker: EventLogger? = null
        private set
    private var notifier: PushEventSink? = null
    private var analytics: NotificationAnalyst? = null

    /**
     * The getter fails with an exception instead of returning null when no notifier exists.
     */
    override fun getNotifier() = notifier!!

    override fun getAnalytics() = analytics!!

    override fun onCreate() {
        super.onCreate()
        if (isMainProcess()) {
            val purchaseTracker = createAnalytics()
            AnalyticsRegistry.initialize(this, purchaseTracker)

            tracker = AnalyticsTracker(purchaseTracker)
            val notifier = PushStatusTracker(this, purchaseTracker)
            setupNotifications(notifier)
            this.notifier = notifier
            // getNotifier() succeeds here only because the line above has already stored the
            // notifier. Swapping the two lines would throw.
            analytics = NotificationAnalystImpl(this, purchaseTracker, getNotifier())
        } else {
            // No tracker, notifier or analytics is created on this path, so their getters will
            // throw in this process.
            initYandexMetrica()
        }
    }

    private fun setupNotifications(notifier: PushEventSink) {
        // The handlers and options are set on the builder before init(), so they are in place when
        // OneSignal starts.
        with(OneSignal.startInit(this)) {
            setNotificationOpenedHandler(OneSignalPushListener(notifier))
            // Notifications that arrive while the app is in the foreground are still shown as
            // system notifications.
            inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            unsubscribeWhenNotificationsAreDisabled(true)
            init()
        }
    }

    private fun initYandexMetrica() {
        // Uses the same metrica_api_key resource that YandexAnalytics receives in createAnalytics.
        val configBuilder = YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica_api_key))
        YandexMetrica.activate(this, configBuilder.build())
    }

    private fun createAnalytics(): PurchaseTracker {
        val facebookAnalyst = FacebookAnalytics(this)
        val appsFlyer = AppsFlyerAnalytics(this, getString(R.string.apps_flyer_id))

        // Five analysts go into one composite. The plain AppsFlyer instance is added only through
        // its purchase wrapper, while Facebook is added both plain and wrapped.
        val analystBuilder = AnalystBuilder().apply {
            addAnalyst(facebookAnalyst)
            addAnalyst(FacebookPurchaseAnalyst(facebookAnalyst))
            addAnalyst(AmplitudeAnalytics(this@PuzzleApplication, getString(R.string.flurry_id)))
            addAnalyst(AppsFlyerPurchaseAnalyst(appsFlyer))
            addAnalyst(YandexAnalytics(this@PuzzleApplication, getString(R.string.metrica_api_key)))
        }
        val analyst = analystBuilder.build()
        analyst.setDebugMode(false)

        // Each wrapper decorates the analyst produced by the previous step.
        return analyst.wrapWith {
            // Inside each block, the bare this is the analyst being wrapped. The application is
            // passed explicitly as this@PuzzleApplication.
            DaySinceInstallProperty(this, DefaultDaySinceInstallProvider(this@PuzzleApplication))
        }.wrapWith {
            SessionNumberProperty(this, CustomPromosSessionNumberProvider(this@PuzzleApplication))
        }.wrapWith {
            // This is the last layer, so its object is what the function returns as the
            // PurchaseTracker.
            GuardedPurchaseAnalytics(this@PuzzleApplication, this)
        }
    }
}
