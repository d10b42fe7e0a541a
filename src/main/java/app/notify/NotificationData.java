package app.notify;

import android.content.Intent;

/**
 * What the push service puts in one notification.
 */
public class NotificationData {
    public static final String TAG = "FCM";

    public Intent intent;
    public String channelId;
    public int notificationId;
    public boolean autoCancel;
    public boolean ongoing;
    public boolean vibrate;
    public String title;
    public String message;
    public int priority;
}
