/*
 * Checks, over a method channel, that a value saved under a key survives recreation of the
 * activity, and that a save or restore call without a key is refused with code 101.
 */
package com.dradario.plugins.restorable

import com.alvator.live.puzzles.dart
import com.alvator.live.puzzles.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RestorablePluginTest {
    private val channel = "plugins.vendor.example/restorable"

    @Test
    fun `a saved value comes back after the activity is recreated`() {
        val controller = startApp()
        assertEquals(null, controller.get().dart().call(channel, "save", mapOf("key" to "board", "value" to "3x3")).code)
        controller.recreate()
        val dart = controller.get().dart()
        assertEquals("3x3", dart.call(channel, "restore", mapOf("key" to "board")).value)
        // Copying the reply's value and code into the local data class compares just those two
        // fields. A key that was never saved gives null for both, not an error.
        assertEquals(DartReply(), dart.call(channel, "restore", mapOf("key" to "other")).let { DartReply(it.value, it.code) })
    }

    @Test
    fun `a missing key gives 101`() {
        val dart = startApp().get().dart()
        assertEquals("101", dart.call(channel, "save", mapOf("value" to "3x3")).code)
        assertEquals("101", dart.call(channel, "restore", mapOf<String, Any>()).code)
        assertEquals(true, dart.call(channel, "clear").notImplemented)
    }

    private data class DartReply(val value: Any? = null, val code: String? = null)
}
