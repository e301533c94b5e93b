/*
 * Bridges Dart method calls and two event streams to a PromoController. On attach, it binds the
 * analytics and action stream handlers and registers the flow listener as the adapter for every
 * PromoType. Method calls are dispatched by name. Some act on the controller, some on the promo
 * handle stored by the flow handler, and some read or write the cached purchased-item set in user
 * options. The controller's purchase filter publishes product types to purchaseItemsSubject and
 * supplies the cached items. Dart completes eventsLatch by calling sendReadyToPromoEvent.
 */
package app.promo.plugin

import android.annotation.SuppressLint
import app.plugin.ChannelPlugin
import com.dradario.custompromos.ConfigManager
import com.dradario.custompromos.TriggerEvent
import com.dradario.custompromos.PromoType
import com.dradario.custompromos.analytics.Logger
import com.dradario.custompromos.config.StringListProvider
import com.dradario.custompromos.controller.CompletionIgnoringObserver
import com.dradario.custompromos.controller.PromoController
import com.dradario.custompromos.configuration.PurchasedItem
import com.dradario.custompromos.util.UserOptionsUtil
import com.google.gson.Gson
import io.reactivex.Observable
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.CompletableSubject
import app.plugin.obtainArgument
import app.plugin.simpleError

class PromoPlugin : ChannelPlugin(PLUGIN_NAME), FlutterPlugin {

    /**
     * Passed to PromoController.create and completed only when Dart sends sendReadyToPromoEvent.
     */
    private val eventsLatch = CompletableSubject.create()
    /**
     * This is given to the config builder as its log settings and also bound to the analytics
     * stream. Its events reach Dart only while a listener is attached.
     */
    private val analyticsHandler = EventSender(EVENT_NAME)
    /**
     * One instance serves as the action stream handler and as the adapter for every promo type, so
     * handles from any promo reach the Dart action calls.
     */
    private val actionHandler = PromoFlowHandler()
    /**
     * The subject holds no value until the purchase filter first runs; after that it replays the
     * latest productId-to-inAppType map to each new subscriber.
     */
    private val purchaseItemsSubject = BehaviorSubject.create<Map<String, String>>()
    /**
     * The PromoController is built on first use. The first use is in onAttachedToEngine, after the
     * super call.
     */
    private val promoControllerLazy = lazy { buildPromoController() }
    private val promoController: PromoController
        get() = promoControllerLazy.value

    /**
     * Used only to turn feature maps into JSON strings for getFeature.
     */
    private val jsonSerializer = Gson()

    /**
     * The channels are kept so that their handlers can be unset on detach.
     */
    private var analyticsChannel: EventChannel? = null
    private var actionChannel: EventChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)

        analyticsChannel = EventChannel(binding.binaryMessenger, "plugins.dradario.com/promo_analytics")
        analyticsChannel?.setStreamHandler(analyticsHandler)

        actionChannel = EventChannel(binding.binaryMessenger, "plugins.dradario.com/promo_action")
        actionChannel?.setStreamHandler(actionHandler)

        // Every type gets the same listener, so each promo's flow events go to the action stream
        // and pass through its intercept decision.
        PromoType.values().forEach {
            promoController.setAdapter(it, actionHandler.promoListener)
        }
    }

    /**
     * Only the stream handlers are released. The PromoController and the adapters registered with it
     * stay as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onDetachedFromEngine(binding)
        analyticsChannel?.setStreamHandler(null)
        analyticsChannel = null
        actionChannel?.setStreamHandler(null)
        actionChannel = null
    }

    /**
     * Names are matched against the companion constants, and any other name goes to the base
     * handler. Most handlers answer at once. getFeature, getSegments, getPurchaseItems and
     * isConfigInitialized answer only when their Rx source emits.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            GET_FEATURE -> handleGetFeature(call, result)
            GET_SEGMENTS -> handleGetSegments(result)
            PROMO_ACTION_SHOW -> handleActionShow(result)
            PROMO_ACTION_CLICK -> handleActionClick(result)
            SEND_EVENT -> handleSendEvent(call, result)
            DISABLE_PROMO_EVENTS -> handleDisableEvents(call, result)
            ENABLE_PROMO_EVENTS -> handleEnablePromo(result)
            PROMO_ACTION_DISPOSE -> handleActionDispose(result)
            UPDATE_GRACE_PERIOD -> handleUpdateGracePeriod(result)

            IS_CONFIG_INITIALIZED -> handleIsConfigInitialized(result)
            SEND_READY_TO_PROMO_EVENT ->handleReadyToPromo(result)

            CACHE_PURCHASE_ITEMS -> handleCacheItems(call, result)
            GET_CACHED_PURCHASED_ITEMS -> handleGetCachedItems(result)
            ADD_PURCHASE_ITEM_TO_CACHE -> handleAddPurchaseItem(call, result)
            GET_PURCHASE_ITEMS -> handleGetPurchaseItems(result)

            PROMO_ACTION_CANCEL -> handlePromoActionCancel(result)

            else -> super.onMethodCall(call, result)
        }
    }

    private fun handleCacheItems(call: MethodCall, result: Result) {
        // This replaces the whole cached set, and duplicates in the Dart list collapse; for
        // example, [a, a, b] is stored as {a, b}.
        cacheItems(call.arguments<Iterable<String>>().toSet())
        result.success(null)
    }

    private fun cacheItems(items: Set<String>) {
        UserOptionsUtil.setCachedPurchasedItems(application, items)
    }

    private fun handleGetCachedItems(result: Result) {
        result.success(loadCachedItems().toList())
    }

    private fun loadCachedItems() = UserOptionsUtil.getCachedPurchasedItems(application).toSet()

    private fun handleAddPurchaseItem(call: MethodCall, result: Result) {
        // A read-modify-write on the stored set, so adding an item that is already cached changes
        // nothing: {a} plus a stays {a}.
        cacheItems(loadCachedItems() + call.arguments<String>())
        result.success(null)
    }

    private fun handleDisableEvents(call: MethodCall, result: Result) {
        // The filter function returns true only for names in this list. For example, with [a, b]
        // it gives true for a and false for c. enablePromoEvents removes it through resetFilter.
        call.obtainArgument<List<String>>(WHITE_LIST).apply {
            doOnSuccess { whiteList ->
                promoController.setFilter(FunctionAdapter { whiteList.contains(it) })
                result.success(null)
            }
            doOnFailure { failure ->
                result.simpleError(failure)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun handleGetFeature(call: MethodCall, result: Result) {
        // The call argument is parsed as a Map feature. first takes the first value, or an empty
        // map if the source completes without one. Gson then sends the map to Dart as a JSON
        // string, such as {} for the empty case.
        promoController
            .getFeature(call.arguments(), Map::class.java)
            .first(emptyMap<Any, Any>())
            .subscribe(
                { result.success(jsonSerializer.toJson(it)) },
                { result.simpleError(PromoFailure.FeatureParsingFailure, it.message ?: "Feature parsing failed") }
            )
    }

    private fun handleGetSegments(result: Result) {
        promoController.subscribeToConditions(object : CompletionIgnoringObserver<StringListProvider>() {
            // A MethodChannel Result may be answered only once: only the first value, or the first
            // error before any value, is reported. The subscription stays open, so later values
            // and errors are ignored.
            private var done = false
            override fun onNext(provider: StringListProvider) {
                if (!done) {
                    result.success(provider.values)
                    done = true
                }
            }

            override fun onError(throwable: Throwable) {
                if (!done) {
                    result.simpleError(PromoFailure.SegmentsFailure, throwable.message ?: "Segments parsing failed")
                    done = true
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun handleGetPurchaseItems(result: Result) {
        // The subject never completes in this code, so the empty default does not apply here. The
        // result stays unanswered until the filter publishes its first map, and the answer is then
        // delivered on the main thread.
        purchaseItemsSubject
            .first(emptyMap())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    result.success(it)
                },
                {
                    result.simpleError(PromoFailure.PurchaseItemsFailure, "Purchase items getting failed")
                }
            )
    }

    @SuppressLint("CheckResult")
    private fun handleIsConfigInitialized(result: Result) {
        // Errors are answered as false rather than as failures, so Dart receives a boolean
        // whenever the source signals.
        promoController
            .isReady()
            .first(false)
            .subscribe(
                { result.success(it) },
                { result.success(false) }
            )
    }

    private fun handleReadyToPromo(result: Result) {
        // Completing an already completed subject has no further effect, so repeated calls change
        // nothing.
        eventsLatch.onComplete()
        result.success(null)
    }

    private fun handleActionClick(result: Result) {
        // Cancels the stored handle. Like the other action handlers below, this does nothing if no
        // impression has been stored or the handle was cleared.
        actionHandler.closePromo()
        result.success(null)
    }

    private fun handlePromoActionCancel(result: Result) {
        // Proceeds with the stored promo handle.
        actionHandler.showPromo()
        result.success(null)
    }

    private fun handleUpdateGracePeriod(result: Result) {
        promoController.notifyInterceptor()
        result.success(null)
    }

    private fun handleActionShow(result: Result) {
        // Dismisses the stored promo handle.
        actionHandler.dismissPromo()
        result.success(null)
    }

    private fun handleActionDispose(result: Result) {
        // Dropping the handle makes the later action calls do nothing until the next impression
        // event arrives.
        actionHandler.clearFlowController()
        result.success(null)
    }

    private fun handleSendEvent(call: MethodCall, result: Result) {
        // A missing or mistyped eventName argument is answered through simpleError, using the
        // failure that obtainArgument gives.
        call.obtainArgument<String>(EVENT_NAME).apply {
            doOnSuccess { eventName ->
                promoController.onEvent(TriggerEvent.create(eventName))
                result.success(null)
            }
            doOnFailure { failure ->
                result.simpleError(failure)
            }
        }
    }

    private fun handleEnablePromo(result: Result) {
        // Removes the whitelist filter that disablePromoEvents installed.
        promoController.resetFilter()
        result.success(null)
    }

    private fun buildPromoController(): PromoController {
        // The filter publishes a productId-to-inAppType map and returns the cached set. For
        // example, one item p1 with type T publishes {p1: T}. If productIds repeat, associate
        // keeps the last item's type.
        val filter = FunctionAdapter<Set<PurchasedItem>, Observable<Set<String>>> { purchasedItems ->
            val inAppTypeValues = purchasedItems.associate { it.productId to it.inAppType }
            purchaseItemsSubject.onNext(inAppTypeValues)
            // The cache is read each time the filter runs, so the returned set includes all cache
            // writes made before that point.
            Observable.just(loadCachedItems())
        }

        val builder = ConfigManager.builder(application).apply {
            setLogLevel(ConfigManager.LogLevel.ERROR)
            setLogger(Logger.INSTANCE)
            setStore(ConfigManager.Store.GOOGLE)
            setLogSettings(analyticsHandler)
            setFilter(filter)
            enableDebugMode()
            enableIgnoreCache()
        }
        return PromoController.create(builder, eventsLatch)
    }

    companion object {
        private const val PLUGIN_NAME = "promo"

        /**
         * This is both the event-name key in analytics maps and the argument key for sendEvent.
         */
        private const val EVENT_NAME = "eventName"

        private const val IS_CONFIG_INITIALIZED = "isConfigInitialized"
        private const val GET_PURCHASE_ITEMS = "getPurchaseItems"
        private const val GET_CACHED_PURCHASED_ITEMS = "getCachedPurchasedItems"
        private const val CACHE_PURCHASE_ITEMS = "cachePurchaseItems"
        private const val ADD_PURCHASE_ITEM_TO_CACHE = "addPurchaseItemToCache"
        private const val PROMO_ACTION_SHOW = "promoActionShow"
        private const val PROMO_ACTION_CANCEL = "promoActionCancel"
        private const val PROMO_ACTION_CLICK = "promoActionClick"
        private const val PROMO_ACTION_DISPOSE = "promoActionDispose"
        private const val GET_FEATURE = "getFeature"
        private const val GET_SEGMENTS = "getSegments"
        private const val SEND_EVENT = "sendEvent"
        private const val DISABLE_PROMO_EVENTS = "disablePromoEvents"
        private const val ENABLE_PROMO_EVENTS = "enablePromoEvents"
        private const val SEND_READY_TO_PROMO_EVENT = "sendReadyToPromoEvent"
        private const val UPDATE_GRACE_PERIOD = "updateGracePeriod"

        /**
         * Key of the list argument read by disablePromoEvents.
         */
        internal const val WHITE_LIST = "eventsWhiteList"
    }
}
