// Stand-in for Flutter's activity (host program, not available here). In onCreate it makes a
// FlutterEngine, lets the subclass configure it (configureFlutterEngine), attaches the plugins to
// this activity and hands them the saved state; it forwards new intents and saved state to the
// plugins' listeners and detaches them on destroy. It shows no Flutter UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private static final String PLUGINS_STATE_KEY = "plugins";
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(this);
        if (savedInstanceState != null) {
            flutterEngine.onRestoreInstanceState(savedInstanceState.getBundle(PLUGINS_STATE_KEY));
        }
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        flutterEngine.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle plugins = new Bundle();
        flutterEngine.onSaveInstanceState(plugins);
        outState.putBundle(PLUGINS_STATE_KEY, plugins);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }
}
