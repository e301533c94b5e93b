/*
 * Calls the share, asset, file scan and path channels as Dart would, and checks what the app does.
 * That is the activity it starts, the broadcast it sends, or the value or error code it answers.
 * Shared content is checked by opening the stream URI through the content resolver and comparing
 * its bytes.
 */
package com.alvator.live.puzzles.plugin

import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.alvator.live.puzzles.dart
import com.alvator.live.puzzles.startApp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilePluginsTest {
    private val activity = startApp().get()
    private val dart = activity.dart()

    private fun share(uriString: String) =
        dart.call("plugins.dradario.com/share_file", "share", mapOf("uri_string" to uriString, "mime_type" to "image/png"))

    /**
     * Takes the share intent that the last call started. Its stream must be a content URI of the
     * app's stream provider, and the bytes read from it are returned.
     */
    private fun sharedBytes(): ByteArray {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.alvator.live.puzzles.streamprovider", "${uri.scheme}://${uri.authority}")
        return activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    @Test
    fun `a file and an asset are shared as stream provider URIs that open to their bytes`() {
        // A file under the app's files directory, written with three known bytes.
        val file = File(activity.filesDir, "puzzles/done.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        assertEquals(null, share(Uri.fromFile(file).toString()).code)
        assertArrayEquals(byteArrayOf(1, 2, 3), sharedBytes())

        assertEquals(null, share("assets:///AssetManifest.json").code)
        assertArrayEquals(activity.assets.open("flutter_assets/AssetManifest.json").readBytes(), sharedBytes())
    }

    @Test
    fun `share answers its errors`() {
        // Both an https URI and a file URI outside the app's files are answered as invalid, not as
        // not found.
        assertEquals("Invalid uri string", share("https://example.com/a.png").code)
        assertEquals("Invalid uri string", share("file:///proc/version").code)
        // Valid URIs that point at nothing, whether a file or an asset, are answered as not found.
        assertEquals("Resource not found", share(Uri.fromFile(File(activity.filesDir, "none.png")).toString()).code)
        assertEquals("Resource not found", share("assets:///none.png").code)
        // Arguments are checked too: without mime_type the error is 101, with the missing argument
        // named.
        val missing = dart.call("plugins.dradario.com/share_file", "share", mapOf("uri_string" to "file:///a"))
        assertEquals("101" to "Missing argument for mime_type!", missing.code to missing.message)
    }

    @Test
    fun `an asset exists only when the app ships it`() {
        // The asset path is relative to the app's Flutter assets, as AssetManifest.json shows. A
        // missing path argument is an error, not false.
        assertEquals(true, dart.call("plugins.dradario.com/assets", "doesAssetExist", "AssetManifest.json").value)
        assertEquals(false, dart.call("plugins.dradario.com/assets", "doesAssetExist", "images/none.png").value)
        assertEquals("Missing assetPath", dart.call("plugins.dradario.com/assets", "doesAssetExist").code)
    }

    @Test
    fun `a file scan broadcasts the file's URI to the media scanner`() {
        assertEquals(null, dart.call("plugins.dradario.com/file_scan", "scan_file", mapOf("file_uri" to "file:///sdcard/a.png")).code)
        // The scan is checked through the last broadcast the application sent.
        val intent = shadowOf(activity.application).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE to Uri.parse("file:///sdcard/a.png"), intent.action to intent.data)
        assertEquals("Missing argument: file_uri", dart.call("plugins.dradario.com/file_scan", "scan_file", mapOf<String, Any>()).code)
    }

    @Test
    fun `the public storage and pictures paths are answered`() {
        // Both paths are answered as the platform's Environment reports them.
        assertEquals(Environment.getExternalStorageDirectory().path,
            dart.call("plugins.dradario.com/path_provider", "get_public_storage_path").value)
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath,
            dart.call("plugins.dradario.com/path_provider", "get_public_pictures_path").value)
    }
}
