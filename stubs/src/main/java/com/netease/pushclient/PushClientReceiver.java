package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

/**
 * Stand-in for the push SDK's receiver: the push service (which can't be had here) broadcasts a new
 * device id (ACTION_NEW_DEVID, extra "devid") or a message (ACTION_MESSAGE, extras "title", "msg")
 * to the app's subclass, which the manifest registers for both actions. A message is shown as a
 * notification unless the subclass does otherwise.
 */
public class PushClientReceiver extends BroadcastReceiver {

    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.NEW_DEVID";
    public static final String ACTION_MESSAGE = "com.netease.pushclient.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            onGetNewDevId(context, intent.getStringExtra("devid"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"), intent.getStringExtra("msg")));
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        Notification.Builder builder = android.os.Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, "h45na_default_channel") : new Notification.Builder(context);
        builder.setContentTitle(message.getTitle()).setContentText(message.getMsg())
                .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(message.hashCode(), builder.build());
    }
}
