// Stand-in for the session tracker SDK that AmplitudeAnalytics feeds (analytics service, not
// available here). It records each event it would send, with its parameters, with
// android.util.Log under the tag "Tracker". A session starts when the first activity starts, unless
// the app comes back within the minimum session time of the last stop (then the session goes on);
// the session listener is told of each new session.
package tracker;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.util.Log;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class Tracker {
    static final String TAG = "Tracker";
    private static Setup setup;
    private static int startedActivities;
    private static int sessionNumber;
    private static long lastStopMillis = -1;

    private Tracker() {
    }

    public static class Setup {
        private boolean sessionEvents;
        private boolean openCloseEvents;
        private int minSessionSeconds;
        private SessionListener listener;

        public Setup trackSessionEvents(boolean enabled) {
            sessionEvents = enabled;
            return this;
        }

        public Setup trackOpenCloseEvents(boolean enabled) {
            openCloseEvents = enabled;
            return this;
        }

        public Setup setMinSessionTime(int seconds) {
            minSessionSeconds = seconds;
            return this;
        }

        public Setup setSessionListener(SessionListener sessionListener) {
            listener = sessionListener;
            return this;
        }

        public void initialize(Application application, String apiKey) {
            synchronized (Tracker.class) {
                setup = this;
                startedActivities = 0;
                sessionNumber = 0;
                lastStopMillis = -1;
            }
            Log.i(TAG, "initialize " + apiKey);
        }
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, Collections.emptyMap(), false);
    }

    public static void logEvent(String eventName, boolean timed) {
        logEvent(eventName, Collections.emptyMap(), timed);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        logEvent(eventName, parameters, false);
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, eventName + " " + new TreeMap<>(parameters) + (timed ? " timed" : ""));
    }

    public static void onActivityStarted(Activity activity) {
        SessionListener listener = null;
        synchronized (Tracker.class) {
            if (setup == null) return;
            long now = SystemClock.elapsedRealtime();
            if (startedActivities++ == 0) {
                if (setup.openCloseEvents) Log.i(TAG, "app_open");
                if (sessionNumber == 0 || now - lastStopMillis >= setup.minSessionSeconds * 1000L) {
                    sessionNumber++;
                    if (setup.sessionEvents) Log.i(TAG, "session_start " + sessionNumber);
                    listener = setup.listener;
                }
            }
        }
        if (listener != null) listener.onSessionStarted();
    }

    public static void onActivityStopped(Activity activity) {
        synchronized (Tracker.class) {
            if (setup == null || startedActivities == 0) return;
            if (--startedActivities == 0) {
                lastStopMillis = SystemClock.elapsedRealtime();
                if (setup.openCloseEvents) Log.i(TAG, "app_close");
            }
        }
    }
}
