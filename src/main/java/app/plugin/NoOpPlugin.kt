/*
 * Flutter plugin that registers nothing and ignores both engine attach and detach callbacks.
 */
package app.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin

class NoOpPlugin : FlutterPlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

}
