// Stand-in for Flutter's engine (host program): the attached activity and its listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Lacks Flutter's activity-result, permission-result and user-leave-hint listeners and
 * getLifecycle.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);

    void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener);

    void addOnSaveStateListener(OnSaveInstanceStateListener listener);

    void removeOnSaveStateListener(OnSaveInstanceStateListener listener);

    interface OnSaveInstanceStateListener {
        void onSaveInstanceState(Bundle bundle);

        void onRestoreInstanceState(Bundle bundle);
    }
}
