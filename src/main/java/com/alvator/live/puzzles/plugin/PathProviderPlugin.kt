/*
 * Returns the external storage root path or the public Pictures directory path to Flutter on the
 * "path_provider" channel. Any other method reports notImplemented.
 */
package com.alvator.live.puzzles.plugin

import android.os.Environment

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PathProviderPlugin : ChannelPlugin("path_provider") {

    /**
     * Uses path rather than absolutePath, unlike the Pictures lookup.
     */
    private fun getPublicStorageDirectory(): String = Environment.getExternalStorageDirectory().path

    private fun getPicturesDirectory(): String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath

    /**
     * Both paths are computed fresh on each call.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == "get_public_storage_path" -> result.success(getPublicStorageDirectory())
            call.method == "get_public_pictures_path" -> result.success(getPicturesDirectory())
            else -> result.notImplemented()
        }
    }
}
