/*
 * Wraps one native banner View as a Flutter platform view and gives each instance its own method
 * channel, named by a fixed prefix plus the view id. When Flutter asks for the view, it posts a
 * task that climbs to the root of the view hierarchy and uses reflection to clear the hosting
 * window's background. Every incoming channel call is answered as not implemented, and dispose
 * only detaches this instance's handler.
 */
package ad.config.loader

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView

internal class BannerPlatformView(
    private val bannerView: View,
    messenger: BinaryMessenger,
    viewId: Int,
) :
    PlatformView, MethodCallHandler {
    /**
     * The view id is appended to the prefix, so view 3 listens on the prefix followed by "3" and
     * each instance gets a distinct channel.
     */
    private val channel: MethodChannel = MethodChannel(messenger, CHANNEL_NAME + viewId)

    init {
        channel.setMethodCallHandler(this)
    }

    private fun makeWindowTransparent(view: View) {
        // Deferred through post so the walk runs later on the UI thread, when the view may already
        // have a parent; with no parent, run returns early.
        view.post(TransparentWindowRunnable(view))
    }

    // Walks up to the root of the view hierarchy and clears the hosting window's background via reflection.
    private class TransparentWindowRunnable(
        private val mView: View
    ) : Runnable {
        override fun run() {
            try {
                var container = mView.parent ?: return
                while (container.parent != null) container = container.parent
                // The root's getView result is read reflectively, and a missing method or field
                // throws, which the catch below logs.
                val decorView = container.javaClass.getDeclaredMethod("getView").invoke(container)
                val windowField = decorView!!.javaClass.getDeclaredField("mWindow")
                windowField.isAccessible = true
                val window = windowField[decorView] as Window
                // The accessible flag is reset right after the field is read.
                windowField.isAccessible = false
                // ColorDrawable(0) is fully transparent.
                window.setBackgroundDrawable(ColorDrawable(0))
            } catch (e: Exception) {
                Log.d("BannerView", "makeWindowTransparent failed: $e")
            }
        }
    }

    override fun getView(): View {
        // Runs on every getView call, so the background is cleared again each time Flutter asks
        // for the view.
        makeWindowTransparent(bannerView)

        return bannerView
    }


    @SuppressLint("NewApi")
    override fun onFlutterViewAttached(flutterView: View) {

        super.onFlutterViewAttached(flutterView)
    }

    @SuppressLint("NewApi")
    override fun onFlutterViewDetached() {

        super.onFlutterViewDetached()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionLocked() {

        super.onInputConnectionLocked()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionUnlocked() {

        super.onInputConnectionUnlocked()
    }

    /**
     * Only this view's channel is released: the same bannerView is given to every view the factory
     * creates.
     */
    override fun dispose() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(methodCall: MethodCall, result: Result) {
        // No method names are handled, so every call gets notImplemented.
        when (methodCall.method) {
            else -> result.notImplemented()
        }
    }

    companion object {
        private const val CHANNEL_NAME = "plugins.studio.example/banner_"
    }
}
