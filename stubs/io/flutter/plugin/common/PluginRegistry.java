// Stand-in for Flutter's engine (host program): the listener and registrar types plugins use.
package io.flutter.plugin.common;

import android.content.Context;
import android.content.Intent;

public interface PluginRegistry {

    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }

    /** The older plugin API's view of the engine, given to a plugin's registerWith. */
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
