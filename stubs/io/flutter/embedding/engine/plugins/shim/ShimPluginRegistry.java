// Stand-in for Flutter's engine (host program): lets a plugin of the older registerWith(Registrar)
// kind register on an engine.
package io.flutter.embedding.engine.plugins.shim;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry {
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        return new PluginRegistry.Registrar() {
            @Override public BinaryMessenger messenger() {
                return flutterEngine.getDartExecutor();
            }

            @Override public Context context() {
                return flutterEngine.getApplicationContext();
            }
        };
    }
}
