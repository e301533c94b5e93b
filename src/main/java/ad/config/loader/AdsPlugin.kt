/*
 * Connects a Flutter app to a native ad manager. Calls on the method channel are sent to handlers
 * that read the arguments, turn ad-type strings into AdvtType values and reply with success or an
 * error. Ad events reach Dart through an event channel created when the plugin attaches to the
 * engine. Rewarded-video completions use a second channel, created when an activity attaches and
 * at least one rewarded ad exists. The ad list, mediation SDK and logger come from a dependency
 * provider that is looked up again on every access.
 */
package ad.config.loader

import android.app.Activity
import ads.core.AdManager
import ads.core.Advertisement
import ads.core.AdvtType
import ads.core.BannerAd
import ads.core.SessionCounter
import ads.mopub.MopubSdk
import ads.fullscreen.RewardedVideoAd
import app.plugin.ChannelPlugin
import app.plugin.result.Result
import app.plugin.result.ResultFailure
import promo.PromoCounter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.plugin.obtainArgument
import app.plugin.simpleError

class AdsPlugin : ChannelPlugin("ads"), FlutterPlugin {

    /**
     * One handler shared by two roles: it is the stream handler of the ads event channel and a
     * listener on each AdManager, and it is removed from the manager when the activity detaches.
     */
    private val eventStreamHandler = FlutterAdEventStream()
    private var adsEventChannel: EventChannel? = null
    private var rewardedEventChannel: EventChannel? = null

    private val adConfigMapper = AdConfigMapper()

    /**
     * Assigned on each activity attach, so a method call that reaches it before the first attach
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var advtManager: AdManager

    private lateinit var rewardedVideos: List<RewardedVideoAd>

    private val activity: Activity?
        get() = activityBinding?.activity

    /**
     * Re-queries the provider on each read, so it throws whenever no activity is attached.
     */
    private val ads: Array<Advertisement>
        get() = findDependencyProvider().advts

    private val mediationSdk get() = findDependencyProvider().mediationSdk

    /**
     * Looks at the attached activity first, then at its application. Throws if neither implements
     * AdsDependencyProvider, including when no activity is attached.
     */
    private fun findDependencyProvider(): AdsDependencyProvider =
        (activity as? AdsDependencyProvider)
            ?: (activity?.application as? AdsDependencyProvider)
            ?: throw IllegalStateException("You must implement AdsDependencyProvider in your Activity or Application!")


    /**
     * A single notifier serves every rewarded ad, so a completion from any of them sends the same
     * success event on one stream; with no rewarded ads, no channel is created.
     */
    private fun setupRewardedListeners() {
        if (rewardedVideos.isNotEmpty()) {
            EventStreamNotifier().also { notifier ->
                rewardedEventChannel = EventChannel(pluginBinding?.binaryMessenger, "plugins.dradario.com/rewarded_completed").apply {
                    setStreamHandler(notifier)
                }
                rewardedVideos.forEach {
                    it.setOnComplete { notifier.notifySuccess() }
                }
            }
        }
    }

    /**
     * The non-null assertion throws if application is null at activity attach.
     */
    private fun createSessionCounter(): PromoCounter = PromoCounter(application!!)

    /**
     * Order matters: the manager is built before handlers can use it, and rewardedVideos is
     * assigned before setupRewardedListeners reads it.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        super.onAttachedToActivity(binding)

        advtManager = createAdvtManager(createSessionCounter())

        rewardedVideos = ads.filterIsInstance<RewardedVideoAd>()
        registerBannerView(ads)
        setupRewardedListeners()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)

        adsEventChannel = EventChannel(binding.binaryMessenger, "plugins.dradario.com/ads_events").apply {
            setStreamHandler(eventStreamHandler)
        }
    }

    override fun onDetachedFromActivity() {
        super.onDetachedFromActivity()

        // Event forwarding and rewarded completion callbacks are detached before destroyAll tears
        // down the ads.
        advtManager.removeListener(eventStreamHandler)
        rewardedVideos.forEach {
            it.clearListeners()
        }

        advtManager.destroyAll()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onDetachedFromEngine(binding)
        // Both stream handlers are cleared; the rewarded channel may already be null if no
        // rewarded ads existed.
        adsEventChannel?.setStreamHandler(null)
        adsEventChannel = null

        rewardedEventChannel?.setStreamHandler(null)
        rewardedEventChannel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "init" -> handleInit(call, result)
            "showGdprDialog" -> showGdprDialog(result)
            "isLoaded" -> handleIsLoaded(call, result)
            "load" -> handleLoad(call, result)
            "show" -> handleShow(call, result)
            else -> super.onMethodCall(call, result)
        }
    }

    /**
     * Example: "banner" returns isBannerReady() wrapped in Success, while "video" yields null and
     * replies with the error "video is invalid ad type".
     */
    private fun handleIsLoaded(call: MethodCall, result: MethodChannel.Result) {
        call.obtainArgument<String>("ad_type")
            .flatMap { payload ->
                when (payload) {
                    "banner" -> advtManager.isBannerReady()
                    "interstitial" -> advtManager.isAdReady(AdvtType.INTERSTITIAL)
                    "rewarded_video" -> advtManager.isRewardReady()
                    else -> null
                }.run {
                    this?.let { Result.Success(it) }
                        ?: Result.Failure(AdConfigFailure.UnknownFailure, "%s is invalid ad type".format(payload))
                }
            }
            .doOnSuccess { result.success(it) }
            .doOnFailure { result.simpleError(it) }

    }

    /**
     * ad_type is read first, so a missing ad_type fails without reading source; on success Dart
     * receives null.
     */
    private fun handleLoad(call: MethodCall, result: MethodChannel.Result) {
        call.obtainArgument<String>("ad_type")
            .flatMap { adType ->
                call.obtainArgument<String>("source")
                    .flatMap { source ->
                        parseAdType(adType)?.run {
                            advtManager.load(this, source, null)
                            Result.success()

                        } ?: Result.Failure(AdConfigFailure.UnknownFailure, "%s is invalid ad type".format(adType))
                    }
            }
            .doOnSuccess { result.success(null) }
            .doOnFailure { result.simpleError(it) }
    }

    private fun handleShow(call: MethodCall, result: MethodChannel.Result) {
        call.obtainArgument<String>("ad_type")
            .flatMap { adType ->
                call.obtainArgument<String>("source")
                    .flatMap { source ->
                        parseAdType(adType)?.run {
                            // Requires an attached activity; activity is null otherwise and this
                            // throws.
                            advtManager.showAd(this, activity!!, source)
                            Result.success()

                        } ?: Result.Failure(AdConfigFailure.UnknownFailure, "%s is invalid ad type".format(adType))
                    }
            }
            .doOnSuccess { result.success(null) }
            .doOnFailure { result.simpleError(it) }
    }

    /**
     * Accepts the same three strings as handleIsLoaded; anything else returns null, which callers
     * turn into a failure.
     */
    private fun parseAdType(adType: String) = when (adType) {
        "banner" -> AdvtType.BANNER
        "interstitial" -> AdvtType.INTERSTITIAL
        "rewarded_video" -> AdvtType.REWARDED_VIDEO
        else -> null
    }

    private fun createAdvtManager(sessionCounter: SessionCounter) = AdManager(
        application!!,
        sessionCounter,
        findDependencyProvider().advtLogger
    ).apply {

        setLoggingEnabled(false)
        addAll(*ads)
        // The manager is created paused; its config is applied, and the manager resumed, only
        // later, from handleInit's initialize callback.
        setPaused(true)
        addListener(eventStreamHandler)
    }

    private fun registerBannerView(ads: Array<Advertisement>) {
        val banners = ads.filterIsInstance<BannerAd<*>>()
        // Throws IllegalArgumentException during activity attach when the provider supplies two or
        // more banners; zero banners is allowed and registers nothing.
        require(banners.size <= 1) { "You cannot have more then 1 banner!" }
        val banner = banners.firstOrNull()

        pluginBinding?.run {
            banner?.also {
                // The view factory is registered under a fixed view type, and the assertion throws
                // if the banner has no view.
                platformViewRegistry.registerViewFactory("plugins.dradario.com/banner", BannerViewFactory(it.view!!, binaryMessenger))
            }
        }

    }

    /**
     * If the gdpr flag or the config map is missing or cannot be mapped, the chain fails before
     * any SDK call. Consent is set before initialize is called.
     */
    private fun handleInit(call: MethodCall, result: MethodChannel.Result) {
        call.obtainArgument<Boolean>("is_gdpr_accepted")
            .flatMap { isGdprAccepted ->
                call.obtainArgument<Map<String, Any>>("ad_confid")
                    .flatMap { adConfid ->
                        adConfigMapper.loadAdConfigs(adConfid)
                    }
                    .flatMap { configs ->
                        mediationSdk.setConsent(isGdprAccepted)
                        mediationSdk.initialize(configs) {
                            advtManager.start(configs)
                        }
                        // The reply goes back right away, before the initialize callback runs
                        // advtManager.start, so Dart may get success while ads are still paused.
                        Result.success()
                    }
            }
            .doOnSuccess { result.success(null) }
            .doOnFailure { result.simpleError(it) }
    }

    /**
     * Both outcomes are reported through success: true when the consent dialog is shown and false
     * on a dialog error, so Dart never receives an error reply from this call.
     */
    private fun showGdprDialog(result: MethodChannel.Result) {
        mediationSdk.showGdprConsentDialogIfNeeded(object : MopubSdk.ConsentCallback {

            override fun onShown() {
                result.success(true)
            }

            override fun onConsentDialogError(reason: MopubSdk.ConsentDialogError) {
                result.success(false)
            }
        })
    }
}
