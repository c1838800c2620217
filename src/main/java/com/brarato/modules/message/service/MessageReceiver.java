/*
 * Handles push broadcasts from the JPush SDK, telling events apart by their intent action string.
 * Registration and custom-message events are only logged, and received notifications have their
 * title, alert text and extra string logged. A tapped notification has its extra string parsed as
 * JSON for a msgBizType number, which is passed to MessageListActivity.
 */
package com.brarato.modules.message.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brarato.modules.message.ui.MessageListActivity;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MessageReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification service is looked up on the first broadcast and kept for this receiver
        // instance.
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The extras bundle can be null, so each handler checks it before reading keys.
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush 用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Reads the title, alert and extra values from the bundle and only logs them; nothing is shown
     * or stored here.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        if (bundle != null) {
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            Log.d(TAG, " title : " + title);

            String message = bundle.getString("cn.jpush.android.ALERT");
            Log.d(TAG, "message : " + message);

            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Log.d(TAG, "extras : " + extras);
        }
    }

    private void openNotification(Context context, Bundle bundle) {
        if (bundle != null) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");

            int msgBizType;
            try {
                // For example, an extra of {"msgBizType":"3"} yields 3. A missing or non-JSON
                // extra, or an absent key (optString gives "", and parseInt throws), lands in the
                // catch and opens nothing.
                JSONObject json = new JSONObject(extras);
                msgBizType = Integer.parseInt(json.optString("msgBizType"));
                Log.e("debug", "msgBizType: " + msgBizType);
            } catch (Exception e) {
                Log.w(TAG, "Unexpected: extras is not a valid json", e);
                return;
            }

            Intent intent = new Intent(context, MessageListActivity.class);

            intent.putExtra("msgBizType", Integer.valueOf(msgBizType));
            // The receiver's context is not an Activity, and starting an activity from a
            // non-activity context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }
}
