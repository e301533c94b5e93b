// Stand-in for OneSignal's push SDK, v3 (push service): what a push carries.
package com.onesignal;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public String sound;
    public String bigPicture;
}
