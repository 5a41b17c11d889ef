/*
 * Coordinates the protocol dialog for one Activity. The constructor builds a ProtocolView and a
 * ProtocolProvider, and showProtocol gives the uid to the view and starts a ProtocolTask on a new
 * thread, which works through this object's package-private fields.
 */
package com.netease.ntunisdk.base.protocol;

import android.app.Activity;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.data.ProtocolInfo;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;
import com.netease.ntunisdk.base.protocol.view.ProtocolView;

/**
 * 协议弹框管理
 */
public final class ProtocolManager {

    ProtocolProvider provider;

    Activity activity;

    ProtocolView protocolView;


    public ProtocolManager(Activity activity) {
        this.activity = activity;
        protocolView = new ProtocolView(activity,this);
        provider = new ProtocolProvider(activity);
    }




    /**
     * 是否显示协议
     */
    public final void showProtocol(final String uid, final boolean fromSettings) {
        UniSdkUtils.i("UniSDK-protocol-manager", "showProtocol >> uid = " + uid);

        protocolView.setUid(uid);

        // Loading and the show decision happen off the calling thread, and showProtocol does not
        // wait for them; the task returns to the UI thread through the activity.
        new Thread(new ProtocolTask(this,fromSettings,uid)).start();

    }




    public final ProtocolInfo getProtocolInfo() {
        return provider.getProtocolInfo();
    }

    public final void handleConfigurationChanged() {
        UniSdkUtils.i("UniSDK-protocol-manager", "handleOnConfigurationChanged");
        if (protocolView != null) {
            protocolView.onConfigurationChanged();
        }
    }

    /**
     * 标记已经显示协议
     */
    public final void setUid(String uid){
        // Records through the provider that the protocol has been shown for uid; nothing is stored
        // on this object.
        this.provider.markProtocolShown(uid);
    }

}
