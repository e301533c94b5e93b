// Stand-in for OneSignal's push SDK, v3 (push service, not available here). It receives no pushes:
// it keeps the handler that the app gives it, and handleNotificationOpen delivers a push opening to
// that handler as the SDK does when the user taps a push. What it is set up with is recorded with
// android.util.Log under the tag "OneSignal".
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {
    static final String TAG = "OneSignal";
    private static volatile NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** A push opening, delivered to the app's handler. */
    public static void handleNotificationOpen(OSNotificationOpenResult result) {
        NotificationOpenedHandler handler = openedHandler;
        if (handler != null) handler.notificationOpened(result);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenDisabled;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        public void init() {
            openedHandler = handler;
            Log.i(TAG, "init inFocusDisplaying=" + displayOption + " unsubscribeWhenNotificationsAreDisabled=" + unsubscribeWhenDisabled);
        }
    }
}
