/*
 * Checks that the package_info channel answers getFirstInstallTime and getLastUpdateTime with the
 * times the shadow package manager holds for the app.
 */
package com.alvator.live.puzzles.plugin

import com.alvator.live.puzzles.dart
import com.alvator.live.puzzles.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PackageInfoPluginTest {
    @Test
    fun `the install and update times are the package manager's`() {
        val app = RuntimeEnvironment.getApplication()
        // The times are set before startApp runs, so the two calls below read back 1000 and 2000.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            firstInstallTime = 1_000L
            lastUpdateTime = 2_000L
        }
        val dart = startApp().get().dart()
        assertEquals(1_000L, dart.call("plugins.dradario.com/package_info", "getFirstInstallTime").value)
        assertEquals(2_000L, dart.call("plugins.dradario.com/package_info", "getLastUpdateTime").value)
    }
}
