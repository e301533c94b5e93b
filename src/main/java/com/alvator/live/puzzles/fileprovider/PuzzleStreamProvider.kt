package com.alvator.live.puzzles.fileprovider

import android.net.Uri
import f.e.a.a.h_2
import java.io.File

internal class PuzzleStreamProvider : h_2() {

    companion object {

        private val providerUri: Uri = Uri.parse("content://com.alvator.live.puzzles.streamprovider")

        fun getAssetUri(assetPath: String): Uri {
            // Only the last path segment is kept, so "a/b/x.png" and "x.png" give the same URI.
            val file = assetPath.substringAfterLast('/')
            return providerUri
                .buildUpon()
                .appendPath(h_2.a("com.alvator.live.puzzles.streamprovider"))
                .appendPath("assets/$file")
                .build()
        }

        fun getFileUri(filePath: String): Uri {
            return h_2.a("com.alvator.live.puzzles.streamprovider", File(filePath))
        }
    }
}
