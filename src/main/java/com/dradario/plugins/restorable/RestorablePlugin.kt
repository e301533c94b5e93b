/*
 * Lets Dart code keep string values under string keys across activity recreation. The values live
 * in one SavedStatesHolder map. When the activity saves state, the whole holder goes into the
 * bundle under a single key. On restore, the saved entries replace the current map. The plugin
 * registers as a save-state listener on attach and removes itself on detach. The "save" and
 * "restore" channel methods write and read the map, and any other method falls through to
 * ChannelPlugin.
 */
package com.dradario.plugins.restorable

import android.os.Bundle
import app.plugin.ChannelPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.plugin.obtainArgument
import app.plugin.simpleError

class RestorablePlugin : ChannelPlugin("restorable"),
                         FlutterPlugin,
                         ActivityPluginBinding.OnSaveInstanceStateListener {
    private val savedStates = SavedStatesHolder()

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.addOnSaveStateListener(this)
        super.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // The safe call makes this a no-op when no binding is held.
        activityBinding?.removeOnSaveStateListener(this)
        super.onDetachedFromActivity()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelable(STATES_KEY, savedStates)
    }

    override fun onRestoreInstanceState(bundle: Bundle?) {
        // A missing bundle or key leaves the map untouched. Otherwise the map is cleared first, so
        // keys that exist only in memory do not survive the restore.
        bundle?.getParcelable<SavedStatesHolder>(STATES_KEY)?.let { restoredState ->
            savedStates.states.clear()
            savedStates.states.putAll(restoredState.states)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "save" -> save(call, result)
            "restore" -> restore(call, result)
            else -> super.onMethodCall(call, result)
        }
    }

    private fun restore(call: MethodCall, result: MethodChannel.Result) {
        // An unknown key replies success(null), while a missing or invalid key argument is
        // reported through simpleError.
        val keyArgument = call.obtainArgument<String>("key")
        keyArgument.doOnSuccess { key ->
            result.success(savedStates.states[key])
        }
        keyArgument.doOnFailure(result::simpleError)
    }

    private fun save(call: MethodCall, result: MethodChannel.Result) {
        // Stores the value only when both arguments are present; any failure is reported once.
        call.obtainArgument<String>("key").flatMap { key ->
            call.obtainArgument<String>("value").apply {
                // A new value overwrites any earlier one under the same key, and Dart receives
                // null as the reply.
                doOnSuccess { value ->
                    savedStates.states[key] = value
                    result.success(null)
                }
            }
        }.doOnFailure(result::simpleError)
    }

    private companion object {
        /**
         * This is the single bundle key under which the whole map is stored.
         */
        private const val STATES_KEY = "saved_states_flutter"
    }
}
