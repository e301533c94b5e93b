/*
 * Builds content URIs for one fixed CWAC StreamProvider authority, both for bundled assets and for
 * files on disk. Asset URIs are assembled by hand from the authority and the library's URI prefix,
 * while file URIs are built by the library.
 */
package com.alvator.live.puzzles.fileprovider

import android.net.Uri
import com.commonsware.cwac.provider.StreamProvider
import java.io.File

internal class PuzzleStreamProvider : StreamProvider() {

    companion object {

        private val providerUri: Uri = Uri.parse("content://com.alvator.live.puzzles.streamprovider")

        fun getAssetUri(assetPath: String): Uri {
            // Only the last path segment is kept, so "img/cat.png" becomes the segment
            // assets/cat.png, and two assets with the same file name get the same URI.
            val file = assetPath.substringAfterLast('/')
            return providerUri
                .buildUpon()
                .appendPath(StreamProvider.getUriPrefix("com.alvator.live.puzzles.streamprovider"))
                .appendPath("assets/$file")
                .build()
        }

        fun getFileUri(filePath: String): Uri? {
            // The result is nullable, so callers must handle a file for which the provider gives
            // no URI.
            return StreamProvider.getUriForFile("com.alvator.live.puzzles.streamprovider", File(filePath))
        }
    }
}
