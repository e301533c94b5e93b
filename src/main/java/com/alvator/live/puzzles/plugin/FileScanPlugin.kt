/*
 * Handles "scan_file" on the "file_scan" channel. It broadcasts a media-scanner intent carrying
 * the given file URI so the system indexes that file. It replies success at once with no result,
 * without waiting for the scan.
 */
package com.alvator.live.puzzles.plugin

import android.content.Intent
import android.net.Uri

import com.alvator.live.puzzles.util.replyError

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FileScanPlugin : ChannelPlugin("file_scan") {

    private fun broadcastMediaScan(fileUri: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.parse(fileUri)

        // When the engine is detached, no broadcast is sent, yet the caller still receives
        // success.
        getFlutterBinding()?.applicationContext?.sendBroadcast(intent)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "scan_file" -> {
                call.argument<String>("file_uri")?.let { fileUri ->
                    broadcastMediaScan(fileUri)
                    // The reply only confirms that the request was handed off.
                    result.success(null)
                } ?: replyError(result, "Missing argument: file_uri")
            }
            else -> replyError(result, "Unsupported method: ${call.method}")
        }
    }
}
