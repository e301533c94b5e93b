package com.alvator.live.puzzles

import com.alvator.live.puzzles.plugin.AssetExistsPlugin
import com.alvator.live.puzzles.plugin.FileScanPlugin
import com.alvator.live.puzzles.plugin.PathProviderPlugin
import com.alvator.live.puzzles.plugin.ShareFilePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Joins the plugins as MainActivity.configureFlutterEngine does, until MainActivity is in the build. */
class PluginsActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.apply {
            add(ShareFilePlugin())
            add(AssetExistsPlugin())
            add(FileScanPlugin())
            add(PathProviderPlugin())
        }
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }
}

/**
 * Starts the app's activity, with its engine and plugins, as a device does: a device creates the
 * app's content providers when its process starts, Robolectric only on their first use.
 */
fun startApp(): ActivityController<out FlutterActivity> {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
    return Robolectric.buildActivity(PluginsActivity::class.java).setup()
}

fun FlutterActivity.dart() = DartSide(flutterEngine.dartExecutor)
