// Stand-in for Facebook's SDK (analytics service, not available here): it keeps the SDK's state;
// AppEventsLogger records the events it would send with android.util.Log under the tag "Facebook".
package com.facebook;

import android.content.Context;
import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }

    /** Whether the SDK logs this kind of its own work (debug mode and the behavior added). */
    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            return debugEnabled && loggingBehaviors.contains(behavior);
        }
    }
}
