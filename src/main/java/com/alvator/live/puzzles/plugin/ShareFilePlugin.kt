/*
 * Handles "share" on the "share_file" channel. It opens the system send chooser for a puzzle
 * resource. The Flutter side passes a URI string whose scheme, "file" or "assets", picks a
 * PuzzleStreamProvider URI for the path. The share goes ahead only if that URI can be opened
 * through the activity's content resolver. The intent grants read permission on the URI, so the
 * receiving app can read it. Every failure path replies with an error instead of throwing.
 */
package com.alvator.live.puzzles.plugin

import android.content.Intent
import android.net.Uri

import com.alvator.live.puzzles.fileprovider.PuzzleStreamProvider
import com.alvator.live.puzzles.location.LocationType
import com.alvator.live.puzzles.util.findByValue
import com.alvator.live.puzzles.util.replyError

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.FileNotFoundException

class ShareFilePlugin : ChannelPlugin("share_file") {

    private fun shareFile(call: MethodCall, result: MethodChannel.Result) {
        // This has already sent the error reply when it returns false.
        if (!hasRequiredArguments(call, result, ARGUMENT_URI_STRING, ARGUMENT_MIME_TYPE)) {
            return
        }
        val uriString = call.argument<String>(ARGUMENT_URI_STRING)!!
        val mimeType = call.argument<String>(ARGUMENT_MIME_TYPE)!!

        // A null binding or a null activity both make this block yield null, which leads to the
        // "Missing context" reply.
        getActivityBinding()?.run {
            activity?.let { activity ->
                val uri = uriString.toPuzzleUri()
                if (uri == null) {
                    replyError(result, "Invalid uri string")
                    return@run
                }

                // The stream is opened here so the chooser is not shown for a resource that cannot
                // be read.
                if (!uri.isResourceAvailable()) {
                    replyError(result, "Resource not found")
                    return@run
                }

                val intent = Intent()
                with(intent) {
                    action = Intent.ACTION_SEND
                    type = mimeType
                    // Assigning flags replaces any others; only read access is granted.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    putExtra(Intent.EXTRA_STREAM, uri)
                }

                activity.startActivity(intent)
                result.success(null)
            }
        } ?: replyError(result, "Missing context")
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == "share" -> shareFile(call, result)
            else -> result.notImplemented()
        }
    }

    private fun String.toPuzzleUri(): Uri? {
        val uri = Uri.parse(this)

        // A URI with no path gives null.
        uri.path?.let { path ->
            val locationType = LocationType.values().findByValue(value = uri.scheme ?: return null)

            return when (locationType) {
                LocationType.FILE -> PuzzleStreamProvider.getFileUri(filePath = path)
                LocationType.ASSETS -> PuzzleStreamProvider.getAssetUri(assetPath = path)
                null -> null
            }
        }

        return null
    }

    // A resource counts as available when a stream to it can be opened.
    private fun Uri.isResourceAvailable(): Boolean {
        return try {
            // With no activity, the stream is null and the resource counts as unavailable.
            val inputStream = getActivityBinding()?.activity?.contentResolver?.openInputStream(this)
            inputStream?.close()

            inputStream != null
        } catch (e: FileNotFoundException) {
            false
        }
    }

    private fun hasRequiredArguments(call: MethodCall, result: MethodChannel.Result, vararg args: String): Boolean {
        // all stops at the first missing argument, so at most one error reply is sent.
        return args.all {
            val hasArgument = call.hasArgument(it)

            if (!hasArgument) {
                // The code "101" marks a missing argument.
                replyError(result, "101", "Missing argument for $it!")
            }

            hasArgument
        }
    }

    companion object {
        const val ARGUMENT_URI_STRING = "uri_string"
        const val ARGUMENT_MIME_TYPE = "mime_type"
    }
}
