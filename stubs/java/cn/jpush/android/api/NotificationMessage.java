package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's notification message, as handed to the JPushMessageReceiver
 * notification callbacks. No push service runs here; see CustomMessage.
 */
public class NotificationMessage implements Serializable {

    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** The notification's extra fields, as a JSON string. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
