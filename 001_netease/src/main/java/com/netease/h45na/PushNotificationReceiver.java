/*
 * Receives push-service callbacks: each new device id goes straight to native code, while incoming
 * notification messages are left entirely to the base receiver's handling.
 */
package com.netease.h45na;

import android.content.Context;

import com.netease.neox.NativeInterface;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

/**
 * 推送回调接收者
 */
public class PushNotificationReceiver extends PushClientReceiver {

    @Override
    public void onGetNewDevId(Context context, String devId) {
        // Passes the id unchanged; the context argument is not used.
        NativeInterface.NativeOnRegisterPushService(devId);
    }

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        super.onReceiveNotifyMessage(context, message);
    }
}
