/*
 * Forwards analytics requests from a Flutter method channel to the app's analytics registry.
 * `onMethodCall` picks a handler by method name, and each handler reads its arguments as `Result`
 * values. Those results are chained with `flatMap`, so the first missing or invalid argument stops
 * the chain before anything is tracked. Each call ends in exactly one reply: `success(null)` or
 * `simpleError`. Purchase calls strip the "source" key and send the other arguments as string
 * params, while app events are built as `Event` objects and passed to the registry's event
 * handler.
 */
package app.analytics

import analytics.event.Event
import analytics.event.boarding.BoardingPageStartEvent
import analytics.event.boarding.BoardingPassCloseEvent
import analytics.event.boarding.BoardingPassToggleEvent
import analytics.event.boarding.fromPurchaseFlag
import analytics.event.boarding.BoardingShowEvent
import app.session.SessionStartEvent
import app.purchase.info.ProductChecker
import app.plugin.ChannelPlugin
import app.plugin.result.Result
import app.plugin.obtainArgument
import app.plugin.simpleError
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AnalyticsPlugin : ChannelPlugin("analytics"), FlutterPlugin {
    /**
     * Built on first use, so calls that never log a completed purchase never create a checker.
     */
    private val productChecker by lazy { ProductChecker() }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Unmatched method names go to the `ChannelPlugin` base implementation.
        when (call.method) {
            "handleCommonAppEvent" -> handleCommonAppEvent(call, result)
            "logPurchaseStarted" -> logPurchaseStarted(call, result)
            "logPurchaseCompleted" -> logPurchaseCompleted(call, result)
            "logPurchaseShown" -> logPurchaseShown(call, result)
            "sendAnalyticsEvent" -> sendAnalyticsEvent(call, result)
            else -> super.onMethodCall(call, result)
        }
    }

    private fun handleCommonAppEvent(call: MethodCall, result: MethodChannel.Result) {
        // The "eventName" argument picks which boarding or session event to build. A missing name
        // or an unlisted value ends in a failure, which is sent back through `simpleError`.
        obtainArgument<String>(call, "eventName").flatMap {
            when (it) {
                "appCreated" -> handleBoardingShownMoreThanOnce(call)
                "boardingPageOpened" -> handlePageNumber(call)
                "boardingClosed" -> boardingClosed()
                "boardingShown" -> boardingShown()
                "boardingPassed" -> handleWithPurchase(call)
                else -> Result.Failure(AnalyticsError.UnknownError, "Undefined app event type: $it")
            }
        }
            .doOnSuccess { result.success(null) }
            .doOnFailure { result.simpleError(it) }
    }

    private fun logPurchaseStarted(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments as Map<String, Any>

        obtainSource(arguments)
            .doOnSuccess { source ->
                val data = withoutSource(arguments)
                // The params carry every argument except "source", with each value turned into a
                // string.
                AnalyticsRegistry.getPurchaseAnalyst().trackPurchaseStarted(
                    source = source,
                    params = data,
                )
                result.success(null)
            }
            .doOnFailure { result.simpleError(it) }
    }

    private fun logPurchaseShown(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments as Map<String, Any>

        obtainSource(arguments)
            .doOnSuccess { source ->
                val data = withoutSource(arguments)
                AnalyticsRegistry.getPurchaseAnalyst().trackPurchaseShown(
                    source = source,
                    params = data,
                )
                result.success(null)
            }
            .doOnFailure { result.simpleError(it) }
    }

    private fun sendAnalyticsEvent(call: MethodCall, result: MethodChannel.Result) {
        // "eventParams" is read only after "eventName" succeeds, so a missing name is the error
        // reported even when both are absent.
        obtainArgument<String>(call, "eventName").flatMap { eventName ->
            obtainArgument<Map<String, Any>>(call, "eventParams").flatMap { eventParams ->
                AnalyticsRegistry.getPurchaseAnalyst().logEvent(
                    event = eventName,
                    params = eventParams.toStringMap(),
                )
                Result.success()
            }
        }.doOnSuccess {
            result.success(null)
        }.doOnFailure {
            result.simpleError(it)
        }
    }

    private fun logPurchaseCompleted(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments as MutableMap<String, Any>
        // The product check runs first. If it fails, "source" is never read and nothing is
        // tracked.
        productChecker.checkPurchase(arguments)
            .flatMap { product ->
                obtainSource(arguments).flatMap { source ->
                    val data = withoutSource(arguments).toMutableMap()
                    // Purchase details are passed separately as `product`, so their raw keys are
                    // dropped from the params. For example, {source=paywall, sku=a, orderId=7,
                    // color=red} leaves params {color=red}.
                    purchaseInfoKeys.forEach {
                        data.remove(it)
                    }
                    AnalyticsRegistry.getPurchaseAnalyst().trackPurchaseCompleted(
                        product = product,
                        source = source,
                        params = data,
                    )
                    Result.success()
                }
            }.doOnSuccess {
                result.success(null)
            }.doOnFailure {
                result.simpleError(it)
            }
    }

    /**
     * Uses the map overload of `obtainArgument`, so a missing or wrongly typed "source" gives a
     * failed `Result` rather than a throw.
     */
    private fun obtainSource(arguments: Map<String, Any>): Result<String> = obtainArgument(arguments, "source")

    /**
     * Works on a fresh mutable copy, so the map passed in keeps its "source" entry.
     */
    private fun withoutSource(arguments: Map<String, Any>): Map<String, String> =
        arguments.toMutableMap()
            .apply { remove("source") }
            .toStringMap()

    private fun Map<String, Any>.toStringMap(): Map<String, String> {
        // `LinkedHashMap` keeps the incoming key order, and its initial capacity is sized to the
        // source map.
        val result = LinkedHashMap<String, String>(size)
        for ((k, v) in this) {
            // Each value is stored as its `toString()`, so `true` becomes "true" and `3` becomes
            // "3".
            result[k] = v.toString()
        }
        return result
    }

    private fun handleBoardingShownMoreThanOnce(call: MethodCall): Result<Unit> {
        // Both flags must be present before anything is sent. If either is missing, neither event
        // is dispatched.
        return obtainArgument<Boolean>(call, "willBoardingBeShownMoreThanOnce").flatMap { willBeShown ->
            obtainArgument<Boolean>(call, "hasPremium").flatMap { hasPremium ->
                BoardingPassToggleEvent(willBeShown).dispatchEvent()
                // The session start event is always dispatched after the boarding pass toggle
                // event.
                SessionStartEvent(hasPremium).dispatchEvent()
                Result.success()
            }
        }
    }

    private fun handlePageNumber(call: MethodCall): Result<Unit> {
        // The page number goes into the event unchanged, with no range check.
        return obtainArgument<Int>(call, "pageNumber").flatMap { pageNumber ->
            val event = BoardingPageStartEvent(pageNumber)
            event.dispatchEvent()
            Result.success()
        }
    }

    private fun handleWithPurchase(call: MethodCall): Result<Unit> {
        return obtainArgument<Boolean>(call, "withPurchase").flatMap { withPurchase ->
            val event = fromPurchaseFlag(withPurchase)
            event.dispatchEvent()
            Result.success()
        }
    }

    private fun boardingClosed(): Result<Unit> {
        val event = BoardingPassCloseEvent()
        event.dispatchEvent()
        return Result.success()
    }

    private fun boardingShown(): Result<Unit> {
        val event = BoardingShowEvent()
        event.dispatchEvent()
        return Result.success()
    }

    /**
     * Every app event built in this class goes through this single path to the registry's event
     * handler.
     */
    private fun Event.dispatchEvent() {
        AnalyticsRegistry.getEventHandler().onEvent(this)
    }

    companion object {
        // Keys removed from the raw data of a completed purchase
        val purchaseInfoKeys = arrayOf("sku", "isLifetime", "isTrial", "orderId", "legalityState")
    }
}
