/*
 * Answers the Flutter "doesAssetExist" call on the "assets" channel. It maps a Flutter asset name
 * to its key in the app's packaged assets, lists that key's parent directory and reports whether
 * the file name appears there. A listing failure yields false. A missing argument, an unknown
 * method or a detached engine produce error replies.
 */
package com.alvator.live.puzzles.plugin

import com.alvator.live.puzzles.util.orFalse
import com.alvator.live.puzzles.util.replyError

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.IOException

class AssetExistsPlugin : ChannelPlugin("assets") {

    private fun checkAssetExists(assetPath: String, result: MethodChannel.Result) {
        getFlutterBinding()?.let { binding ->
            val applicationContext = binding.applicationContext
            val assetManager = applicationContext.assets
            // This turns a Flutter asset name into its path inside the app's packaged assets; that
            // path is what AssetManager can list.
            val assetKey = binding.flutterAssets.getAssetFilePathByName(assetPath)

            try {
                val assetKeyFile = File(assetKey)
                val files = assetManager.list(assetKeyFile.parent)
                // A null listing counts as false.
                result.success(files?.contains(assetKeyFile.name).orFalse())
            } catch (e: IOException) {
                // An unreadable directory is reported as "not found", not as an error.
                result.success(false)
            }
        } ?: replyError(result, "Plugin is in a detached state")
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "doesAssetExist" -> {
                // The whole call argument is the asset path, not a named map entry.
                call.arguments<String>()?.let { checkAssetExists(it, result) }
                    ?: replyError(result, "Missing assetPath")
            }
            else -> replyError(result, "Unsupported method: ${call.method}")
        }
    }
}
