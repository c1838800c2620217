package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for JPush's message receiver, which the app subclasses and declares with the action
 * {@link JPushInterface#ACTION_RECEIVE_MESSAGE}. Plain stand-in: no push service runs here. The
 * only broadcast sent for real is the registration one from JPushInterface.init; any other
 * broadcast with that action is dispatched the same way, by its {@link JPushInterface#EXTRA_TYPE}
 * and {@link JPushInterface#EXTRA_DATA} extras, to the callbacks below (which do nothing unless
 * overridden).
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(JPushInterface.EXTRA_TYPE);
        if (type == null) {
            return;
        }
        switch (type) {
            case JPushInterface.TYPE_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_CONNECTED:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_DATA, false));
                break;
            case JPushInterface.TYPE_MESSAGE:
                onMessage(context, (CustomMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_NOTIFY_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_NOTIFY_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_NOTIFY_DISMISS:
                onNotifyMessageDismiss(context, (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_COMMAND:
                onCommandResult(context, (CmdMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_MULTI_ACTION:
                onMultiActionClicked(context, intent);
                break;
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
