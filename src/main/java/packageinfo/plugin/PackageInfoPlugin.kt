/*
 * Answers two method-channel queries with the app's first-install and last-update times through
 * the legacy Registrar path. registerWith binds a handler to the channel. Each query reads
 * PackageInfo anew through the getter, so the answer reflects the package manager at call time.
 */
package packageinfo.plugin

import android.content.pm.PackageInfo
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class PackageInfoPlugin(private val registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler {

    companion object {

        @JvmStatic
        @SuppressWarnings("deprecation")
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // The handler keeps the registrar so that it can reach a Context for every later call.
            val channel = MethodChannel(registrar.messenger(), "plugins.dradario.com/package_info")
            channel.setMethodCallHandler(PackageInfoPlugin(registrar))
        }

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getFirstInstallTime" -> sendFirstInstallTime(result)
            "getLastUpdateTime" -> sendLastUpdateTime(result)
            else -> result.notImplemented()
        }
    }

    private fun sendFirstInstallTime(result: MethodChannel.Result) {
        // PackageInfo reports this time in milliseconds since the epoch, sent as a Long.
        result.success(packageInfo.firstInstallTime)
    }

    private fun sendLastUpdateTime(result: MethodChannel.Result) {
        result.success(packageInfo.lastUpdateTime)
    }

    /**
     * Recomputed on every access with flags 0, which needs no extra package details.
     */
    private val packageInfo: PackageInfo
        get() {
            val context = registrar.context()
            val pm = context.packageManager
            return pm.getPackageInfo(context.packageName, 0)
        }


}
