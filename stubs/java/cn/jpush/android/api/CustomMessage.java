package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's pass-through (custom) message, as handed to
 * JPushMessageReceiver.onMessage. No push service runs here; messages only arrive if something
 * in the app sends them to the receiver.
 */
public class CustomMessage implements Serializable {

    public String messageId;
    public String message;
    /** The message's extra fields, as a JSON string. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', message='" + message + "', extra='" + extra + "'}";
    }
}
