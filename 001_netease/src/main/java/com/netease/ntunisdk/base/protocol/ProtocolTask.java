/*
 * Runs off the UI thread to decide whether the protocol dialog should be shown and to prepare its
 * content. It loads the provider config, skips the need check when started from settings, parses
 * the protocol text as HTML and hands the result and its link spans to the manager's view. Every
 * path ends with a task posted to the activity's UI thread: ProtocolFinishTask when nothing is
 * shown, ProtocolShowTask otherwise.
 */
package com.netease.ntunisdk.base.protocol;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.netease.ntunisdk.base.UniSdkUtils;

/**
 * 显示协议
 */
final class ProtocolTask implements Runnable {


    final boolean fromSettings;
    final String uid;
    final ProtocolManager manager;

    ProtocolTask(ProtocolManager protocolManager,boolean fromSettings, String uid) {
        this.manager = protocolManager;
        this.fromSettings = fromSettings;
        this.uid = uid;

    }

    @Override
    public final void run() {
        // The config is loaded first, before needShowProtocol and getProtocolText are called on
        // the same provider.
        manager.provider.loadConfig();
        // 强制显示时不检查是否需要显示
        boolean showCompactView = true;
        if (!this.fromSettings) {
            if (!manager.provider.needShowProtocol(uid)) {
                showCompactView = false;
            }
        }
        if (showCompactView) {
            //加载协议数据
            try {
                String text = manager.provider.getProtocolText();

                // Null or empty text counts as nothing to show, so the flow finishes without
                // setting any source on the view.
                if (TextUtils.isEmpty(text)) {
                    UniSdkUtils.i("UniSDK-protocol-manager", "empty  ProtocolText");
                    manager.activity.runOnUiThread(new ProtocolFinishTask(manager));
                    return;
                }
                text = text.trim();
                Spanned source;
                source = Html.fromHtml(text);
                // Spans are collected from 0 to source.length(), so every link in the text reaches
                // the view.
                URLSpan[] urlspans = source.getSpans(0, source.length(), URLSpan.class);

                manager.protocolView.setSource(source);
                manager.protocolView.setUrlSpans(urlspans);
            } catch (Exception e) {
                UniSdkUtils.e("UniSDK-protocol-manager", "text fromHtml Exception : " + e.getMessage());
                manager.activity.runOnUiThread(new ProtocolFinishTask(manager));
                return;
            }
        } else {
            UniSdkUtils.i("UniSDK-protocol-manager", "no need showCompactView ");
            manager.activity.runOnUiThread(new ProtocolFinishTask(manager));
            return;
        }

        //设置显示资源
        manager.activity.runOnUiThread(new ProtocolShowTask(this));

    }
}
