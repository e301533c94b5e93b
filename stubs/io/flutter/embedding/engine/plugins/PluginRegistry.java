// Stand-in for Flutter's engine (host program): the engine's plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /** Attaches the plugin to the engine, and to the activity when one is attached. */
    void add(FlutterPlugin plugin);
}
