package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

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
    private static final String CHANNEL = "push";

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
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        }
        builder.setContentTitle(message.getTitle()).setContentText(message.getMsg())
                .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true);
        nm.notify(message.hashCode(), builder.build());
    }
}
