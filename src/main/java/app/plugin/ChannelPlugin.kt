/*
 * Base for Flutter plugins that talk over one method channel. Attaching to the engine stores the
 * binding and opens a channel whose name joins a fixed prefix with channelName, routing calls to
 * onMethodCall. Detaching unregisters the handler and drops the channel. The activity callbacks
 * keep activityBinding current, and subclasses read the bindings through protected getters.
 */
package app.plugin

import android.app.Application
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

abstract class ChannelPlugin(private val channelName: String) :
    FlutterPlugin,
    MethodChannel.MethodCallHandler,
    ActivityAware {

    protected var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
        private set

    protected var activityBinding: ActivityPluginBinding? = null
        private set

    protected var channel: MethodChannel? = null
        private set

    /**
     * Null until the engine is attached; the cast throws if the application context is not an
     * Application.
     */
    protected val application: Application?
        get() = pluginBinding?.applicationContext as Application?

    //// FlutterPlugin
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = binding
        channel = MethodChannel(binding.binaryMessenger, "plugins.vendor.example/$channelName")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = null
        // The handler is removed before the channel is dropped, so the engine no longer routes
        // calls to this instance.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    //// MethodChannel.MethodCallHandler
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Default reply for every method; subclasses override this to handle the names they know.
        result.notImplemented()
    }

    //// ActivityAware
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activityBinding = null
    }
}
