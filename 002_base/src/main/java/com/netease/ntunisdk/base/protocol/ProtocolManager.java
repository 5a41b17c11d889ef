/*
 * Shows a user-agreement dialog for a uid and reports the outcome to SdkMgr, and offers a helper
 * that ends the app's processes. The constructor stores the "COMPACT_LAN" property in
 * ProtocolGlobalManager.sLanguage and shows a long toast when the default agreement text file is
 * not in assets. showProtocol runs its checks and loads the text on a new background thread, then
 * switches to the UI thread to either call protocolFinish(3) or fill and show the one
 * ProtocolDialog instance. The host activity forwards onResume and onConfigurationChanged so that
 * dialog can be resumed.
 */
package com.netease.ntunisdk.base.protocol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.data.GlobalInfo;
import com.netease.ntunisdk.base.protocol.data.ProtocolGlobalManager;
import com.netease.ntunisdk.base.protocol.data.ProtocolProvider;
import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;
import com.netease.ntunisdk.base.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ProtocolManager {
    private static final String TAG = "UniSDK-protocol-manager";
    /**
     * Owning activity, used as the Context for asset and provider lookups and to post work to the
     * UI thread.
     */
    Activity mActivity;
    /**
     * Created in the constructor and reused across calls; showProtocol builds a new one on the UI
     * thread only if this is null.
     */
    ProtocolDialog mDialog;

    public ProtocolManager(Activity activity) {
        mActivity = activity;
        mDialog = new ProtocolDialog(activity);
        init();
    }

    /**
     * The language is stored before the default text name is fetched and checked; a missing asset
     * only shows a toast, and construction still completes.
     */
    private void init() {
        String language = SdkMgr.getInst().getPropStr("COMPACT_LAN");
        UniSdkUtils.i(TAG, "language = " + language);
        ProtocolGlobalManager.sLanguage = language;
        String defaultTextName = ProtocolGlobalManager.getDefaultProtocolTextFileName();
        if(!FileUtil.isAssetsFileExist(mActivity, defaultTextName)) {
            String toastText = String.format("没有拷贝默认协议文本(%s)到assets", defaultTextName);
            Toast.makeText(mActivity, toastText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 此接口需要在Activity的onResume中回调
     */
    public void handleOnResume() {
        UniSdkUtils.i(TAG, "handleOnResume");
        if(mDialog != null) {
            mDialog.resume();
        }
    }

    /**
     * 此接口需要在Activity的onConfigurationChanged中回调
     */
    public void handleOnConfigurationChanged(Configuration config) {
        // Does the same dialog resume as handleOnResume; the new Configuration is not passed to
        // the dialog.
        UniSdkUtils.i(TAG, "handleOnConfigurationChanged");
        if(mDialog != null) {
            mDialog.resume();
        }
    }

    /**
     * With force true both provider checks are skipped and the dialog is shown; with force false
     * the provider is refreshed by checkLatestProtocol and then asked whether this uid still needs
     * the dialog.
     */
    public void showProtocol(final String uid, final boolean force) {
        UniSdkUtils.i(TAG, "showProtocol >> uid = " + uid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The language is read again on every call, so a "COMPACT_LAN" change made after
                // construction applies before any text is loaded.
                String language = SdkMgr.getInst().getPropStr("COMPACT_LAN");
                UniSdkUtils.i(TAG, "language = " + language);
                ProtocolGlobalManager.sLanguage = language;
                boolean bNeedShow = force;
                if(!force) {
                    ProtocolProvider.checkLatestProtocol(mActivity);
                    bNeedShow = ProtocolProvider.checkNeedShowProtocolByUid(mActivity, uid);
                }
                if (!bNeedShow) {
                    UniSdkUtils.i(TAG, "no need showCompactView ");
                    // 无需显示协议弹框
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The value 3 is what this path reports through protocolFinish when no
                            // dialog is shown.
                            SdkMgr.getInst().protocolFinish(3);
                        }
                    });
                } else {
                    // Text and global info are loaded on the background thread, so only the view
                    // work runs on the UI thread.
                    final String text = ProtocolProvider.getProtocolText(mActivity);

                    UniSdkUtils.i(TAG, "ProtocolText = " + text);

                    final GlobalInfo globalInfo = ProtocolGlobalManager.initGlobalInfo(mActivity);
                    if(globalInfo != null) {
                        UniSdkUtils.i(TAG, globalInfo.toString());
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog == null) {
                                mDialog = new ProtocolDialog(mActivity);
                            }
                            mDialog.setUid(uid);
                            mDialog.seProtocolGlobalInfo(globalInfo);

                            // If the dialog is already visible, the call only updates uid and
                            // global info and does not show it again.
                            if (!mDialog.isShowing()) {
                                mDialog.show(text, force);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 杀掉当前应用的子进程，最后杀掉主进程
     */
    public static void killProcess(Context context){
        // Finds this process's name, kills every other running process whose name contains it, and
        // kills the current process last. For example, with main name "app" and a process
        // "app:push", "app:push" is killed first. If no entry matches the current pid, only the
        // current process is killed.
        int curProcessId = Process.myPid();
        String mainProcessName = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (curProcessId == processInfo.pid) {
                mainProcessName = processInfo.processName;
                break;
            }
        }
        UniSdkUtils.i(TAG, "mainProcessName = " + mainProcessName);
        if (TextUtils.isEmpty(mainProcessName)) {
            Process.killProcess(curProcessId);
        } else {
            List<Integer> childPids = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                UniSdkUtils.i(TAG, processInfo.processName);
                // Matching uses contains, so any process whose name holds the main name as a
                // substring counts as a child, not only "name:suffix" ones.
                if (processInfo.processName.contains(mainProcessName)) {
                    if (!processInfo.processName.equals(mainProcessName)) {
                        UniSdkUtils.i(TAG, "add " + processInfo.pid);
                        childPids.add(processInfo.pid);
                    }
                }
            }
            for (Integer id : childPids) {
                UniSdkUtils.i(TAG, "id = " + id);
                Process.killProcess(id);
            }
            Process.killProcess(curProcessId);
        }

    }
}
