// Stand-in for Facebook's SDK (analytics service, not available here).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
