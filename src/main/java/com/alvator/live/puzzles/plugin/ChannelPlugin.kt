/*
 * Serves as the base for channel-backed Flutter plugins. Attaching to the engine stores the engine
 * binding and opens a MethodChannel whose name is a fixed prefix plus channelName, with the plugin
 * itself as handler. Detaching from the engine unregisters that handler and clears the binding.
 * The activity binding follows attach, detach and configuration-change callbacks. Subclasses read
 * both bindings through getters that return null whenever the matching attachment is absent, so
 * each call must check for null.
 */
package com.alvator.live.puzzles.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

abstract class ChannelPlugin(private val channelName: String) :
    FlutterPlugin,
    ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Null before onAttachedToEngine and after onDetachedFromEngine.
     */
    private var flutterBinding: FlutterPluginBinding? = null
    private var activityBinding: ActivityPluginBinding? = null
    private var channel: MethodChannel? = null

    protected fun getActivityBinding(): ActivityPluginBinding? = activityBinding

    protected fun getFlutterBinding(): FlutterPluginBinding? = flutterBinding

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        flutterBinding = binding
        // Every subclass shares this prefix, so channelName alone must differ per plugin.
        channel = MethodChannel(binding.binaryMessenger, "plugins.dradario.com/$channelName").apply {
            setMethodCallHandler(this@ChannelPlugin)
        }
    }

    override fun onDetachedFromActivity() {
        activityBinding = null
    }

    /**
     * The binding is cleared during a configuration change until
     * onReattachedToActivityForConfigChanges supplies a new one.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activityBinding = null
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        flutterBinding = null
        // Unregistering stops calls from reaching a detached plugin.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }
}
