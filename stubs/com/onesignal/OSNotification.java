// Stand-in for OneSignal's push SDK, v3 (push service): a push as shown.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
