// Stand-in for Flutter's engine (host program, not available here). It runs no Dart code: it holds
// the messenger (DartExecutor), the platform view registry and the plugins, attaches the plugins
// to the engine and to the activity, and hands the activity's saved state and new intents to the
// plugins' listeners.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Binding activityBinding;

    /**
     * Starts no Dart VM and loads no native code, unlike Flutter's engine; it keeps only the
     * application context.
     */
    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
        // As Flutter's loader does: the Dart side's assets are packed under flutter_assets/.
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(this.context, this,
                name -> "flutter_assets/" + name);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public Context getApplicationContext() {
        return context;
    }

    public PluginRegistry getPlugins() {
        return plugin -> {
            // A second plugin of the same class is ignored here without the warning that Flutter's
            // engine logs.
            if (plugins.containsKey(plugin.getClass())) return;
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        };
    }

    /** The plugins attached to this engine, in the order they were added. */
    public List<FlutterPlugin> getAttachedPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /**
     * Takes only the activity; Flutter's engine attaches through getActivityControlSurface and
     * also needs a lifecycle.
     */
    public void attachToActivity(Activity activity) {
        activityBinding = new Binding(activity);
        for (FlutterPlugin plugin : getAttachedPlugins()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : getAttachedPlugins()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        activityBinding = null;
    }

    public void onNewIntent(Intent intent) {
        if (activityBinding == null) return;
        for (io.flutter.plugin.common.PluginRegistry.NewIntentListener listener : new ArrayList<>(activityBinding.newIntentListeners)) {
            if (listener.onNewIntent(intent)) return;
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (activityBinding == null) return;
        for (ActivityPluginBinding.OnSaveInstanceStateListener listener : new ArrayList<>(activityBinding.saveStateListeners)) {
            listener.onSaveInstanceState(bundle);
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (activityBinding == null) return;
        for (ActivityPluginBinding.OnSaveInstanceStateListener listener : new ArrayList<>(activityBinding.saveStateListeners)) {
            listener.onRestoreInstanceState(bundle);
        }
    }

    /** Detaches every plugin from the activity, if attached, and from the engine. */
    public void destroy() {
        // Only the plugins are detached; unlike Flutter's engine, nothing native is torn down and
        // the message handlers stay set.
        if (activityBinding != null) detachFromActivity();
        for (FlutterPlugin plugin : getAttachedPlugins()) plugin.onDetachedFromEngine(pluginBinding);
        plugins.clear();
    }

    private static final class Binding implements ActivityPluginBinding {
        private final Activity activity;
        private final List<io.flutter.plugin.common.PluginRegistry.NewIntentListener> newIntentListeners = new ArrayList<>();
        private final List<OnSaveInstanceStateListener> saveStateListeners = new ArrayList<>();

        Binding(Activity activity) {
            this.activity = activity;
        }

        @Override public Activity getActivity() {
            return activity;
        }

        @Override public void addOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.add(listener);
        }

        @Override public void removeOnNewIntentListener(io.flutter.plugin.common.PluginRegistry.NewIntentListener listener) {
            newIntentListeners.remove(listener);
        }

        @Override public void addOnSaveStateListener(OnSaveInstanceStateListener listener) {
            saveStateListeners.add(listener);
        }

        @Override public void removeOnSaveStateListener(OnSaveInstanceStateListener listener) {
            saveStateListeners.remove(listener);
        }
    }
}
