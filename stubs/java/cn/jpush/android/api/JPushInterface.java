package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush client's entry point. Plain stand-in: there is no push service. init
 * makes up a registration id once (a random UUID), keeps it in SharedPreferences, and on that
 * first time tells the app's JPushMessageReceiver through onRegister, as a real registration
 * would.
 */
public class JPushInterface {

    /** Action of the broadcasts JPushMessageReceiver handles. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Which callback a broadcast is for: one of the TYPE_ values. */
    public static final String EXTRA_TYPE = "cn.jpush.android.EXTRA_TYPE";
    /** The callback's argument: registration id, connected flag or message object. */
    public static final String EXTRA_DATA = "cn.jpush.android.EXTRA_DATA";

    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_CONNECTED = "connected";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFY_ARRIVED = "notify_arrived";
    public static final String TYPE_NOTIFY_OPENED = "notify_opened";
    public static final String TYPE_NOTIFY_DISMISS = "notify_dismiss";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_MULTI_ACTION = "multi_action";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** Kept only; the stand-in writes no log either way. */
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, null) != null) {
            return;
        }
        String registrationId = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, TYPE_REGISTER)
                .putExtra(EXTRA_DATA, registrationId);
        context.sendBroadcast(intent);
    }

    /**
     * The id made up by init, or "" before init has run.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
