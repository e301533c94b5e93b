/*
 * Creates a BannerPlatformView for each Flutter view id, passing each one the same banner View and
 * messenger, so channels differ per view while the native view is shared; creation args are
 * ignored.
 */
package ad.config.loader

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BannerViewFactory(
    private val bannerView: View,
    private val messenger: BinaryMessenger
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return BannerPlatformView(bannerView, messenger, viewId)
    }
}
