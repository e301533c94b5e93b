// Stand-in for OneSignal's push SDK, v3 (push service): an opened push.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
