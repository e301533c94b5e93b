/*
 * Connects a Flutter method channel to the onboarding return-push notification. When the plugin
 * attaches to an activity, it takes the analyst from the Application, installs it in AnalystHolder
 * and builds the mapper, so method calls depend on attachment having run first. A "shown" call
 * with the flag set maps the arguments to a notification. It then builds a display tracker, passes
 * it with the application to OnboardingLifecycleCallbacks, and marks it displayed. A "passed" call
 * cancels and drops that tracker and clears the installed analyst.
 */
package onboarding.returnpush

import android.app.Application
import app.plugin.ChannelPlugin
import app.plugin.result.Result as DataResult
import com.dradario.onboarding.notification.activitycallbacks.OnboardingLifecycleCallbacks
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import notification.analyst.api.AnalystHolder
import notification.analyst.api.NotificationDisplayTracker
import notification.analyst.api.NotificationDisplayer
import onboarding.returnpush.mapper.ReturnPushMapper
import app.plugin.obtainArgument
import app.plugin.simpleError

class OnBoardingReturnPushPlugin : ChannelPlugin("on_boarding_return_push"), FlutterPlugin {

    /**
     * Assigned only in onAttachedToActivity, so an enabled "shown" call before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationDisplayerMapper: ReturnPushMapper
    /**
     * Tracker from the last successful "shown" call. It is null before any such call, after
     * "passed", or when no application was reachable.
     */
    private var displayTracker: NotificationDisplayTracker? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        super.onAttachedToActivity(binding)
        val activity = binding.activity
        val app = activity.application

        // Runs before the mapper is built, so when this throws, the mapper stays unset.
        registerNotificationAnalytics(app)
        notificationDisplayerMapper = ReturnPushMapper(app)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Method names not matched here go to ChannelPlugin's handling.
        when (call.method) {
            "on_on_boarding_shown" -> handleOnBoardingShown(call, result)
            "on_on_boarding_passed" -> handleOnBoardingPassed(result)
            else -> super.onMethodCall(call, result)
        }
    }

    private fun registerNotificationAnalytics(app: Application) {
        val holder = app as? NotificationAnalyticsHolder
        val analytics = holder?.getAnalytics()

        if (analytics != null) {
            AnalystHolder.setAnalyst(analytics)
        } else {
            // Covers both an Application that does not implement the interface (the safe cast
            // yields null) and one that returns null.
            throw IllegalStateException("Your application must implement NotificationAnalyticsHolder!")
        }
    }

    private fun handleOnBoardingShown(call: MethodCall, result: MethodChannel.Result) {
        // The same map is used for the flag lookup and is handed whole to the mapper.
        val arguments = call.arguments as Map<String, String>
        // The flag picks the branch: true builds and shows the notification, false just succeeds.
        val outcome = obtainArgument<Boolean>(arguments, "is_return_push_enabled")
            .flatMap {
                if (it) {
                    // The mapped result itself is passed on; the listener is only attached to it.
                    notificationDisplayerMapper.mapArguments(arguments).also { mapped ->
                        mapped.doOnSuccess(::registerLifecycleListenerAndNotifyOnBoardingShown)
                    }
                } else {
                    // No tracker is created or changed here, so any tracker from an earlier call
                    // stays in place.
                    DataResult.success()
                }
            }

        // Flutter receives either a null success or the failure as a simple error, never a
        // payload.
        outcome.doOnSuccess { result.success(null) }
        outcome.doOnFailure(result::simpleError)
    }

    private fun handleOnBoardingPassed(result: MethodChannel.Result) {
        // Cancels before the reference is dropped; the safe call makes a repeat "passed" only
        // clear values again.
        displayTracker?.markCancelled()
        displayTracker = null
        // Only onAttachedToActivity installs an analyst again, so the analyst stays cleared until
        // the next attachment.
        AnalystHolder.setAnalyst(null)

        result.success(null)
    }

    /**
     * Called only with the mapped notification of a successful mapping. It reads the application
     * through activityBinding.
     */
    private fun registerLifecycleListenerAndNotifyOnBoardingShown(displayer: NotificationDisplayer) {
        val app = activityBinding?.activity?.application
        if (app != null) {
            val tracker = NotificationDisplayTracker(displayer)
            OnboardingLifecycleCallbacks(app, FlutterActivity::class.java, tracker)
            // Marked displayed only after the callbacks object has been given the tracker.
            tracker.markDisplayed()
            displayTracker = tracker
        } else {
            displayTracker = null
        }
    }
}
