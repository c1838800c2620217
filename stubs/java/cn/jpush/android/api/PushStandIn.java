package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Stand-in for JPush's cloud and its client delivering a notification push, which can't be had
 * here: the client shows the notification and tells the app's receivers, both through the
 * JPushMessageReceiver callbacks (action {@link JPushInterface#ACTION_RECEIVE_MESSAGE}) and through
 * the older broadcasts (cn.jpush.android.intent.NOTIFICATION_RECEIVED and NOTIFICATION_OPENED with
 * the ALERT, NOTIFICATION_CONTENT_TITLE and EXTRA extras), as JPush does. Tapping the notification
 * sends the "opened" ones. Tests call {@link #notify} where a push would arrive.
 */
public final class PushStandIn {

    private static final String CHANNEL = "jpush_stand_in";

    private PushStandIn() {
    }

    /** Shows a notification with this id, title, text and JSON extras, and tells the receivers. */
    public static void notify(Context context, int id, String title, String alert, String extras) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = String.valueOf(id);
        message.notificationTitle = title;
        message.notificationContent = alert;
        message.notificationExtras = extras;

        Intent opened = receiverIntent(context, JPushInterface.TYPE_NOTIFY_OPENED, message);
        Intent openedOld = oldIntent(context, "cn.jpush.android.intent.NOTIFICATION_OPENED", message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id,
                        new Intent(context, OpenTrampoline.class).putExtra("opened", opened).putExtra("openedOld", openedOld),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());

        context.sendBroadcast(receiverIntent(context, JPushInterface.TYPE_NOTIFY_ARRIVED, message));
        context.sendBroadcast(oldIntent(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", message));
    }

    private static Intent receiverIntent(Context context, String type, NotificationMessage message) {
        return new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_TYPE, type)
                .putExtra(JPushInterface.EXTRA_DATA, message);
    }

    private static Intent oldIntent(Context context, String action, NotificationMessage message) {
        return new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle)
                .putExtra("cn.jpush.android.ALERT", message.notificationContent)
                .putExtra("cn.jpush.android.EXTRA", message.notificationExtras);
    }

    /**
     * JPush's own screen that a tap on its notification opens: it sends the "opened" broadcasts
     * and closes at once.
     */
    public static class OpenTrampoline extends android.app.Activity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sendBroadcast((Intent) getIntent().getParcelableExtra("opened"));
            sendBroadcast((Intent) getIntent().getParcelableExtra("openedOld"));
            finish();
        }
    }
}
