/*
 * initAsync returns at once; the manifest read and MobileAds.initialize run later on the shared
 * worker thread.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.netease.ntunisdk.base.UniSdkUtils;

/**
 * Starts the ad SDK off the main thread with the ad app id that the app's manifest declares
 * (meta-data com.google.android.gms.ads.APPLICATION_ID).
 */
public class InitAdUtils {

    private static final String TAG = "InitAdUtils";
    private static final String META_APP_ID = "com.google.android.gms.ads.APPLICATION_ID";

    public static void initAsync(final Context ctx) {
        new Handler(HandlerThreadUtil.getWorkerThread().getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo info = ctx.getPackageManager()
                            .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                    // metaData is null when the application declares no meta-data at all.
                    Bundle meta = info.metaData;
                    String appId = meta == null ? null : meta.getString(META_APP_ID);
                    UniSdkUtils.i(TAG, "manifest ad app id=" + appId);
                    // A missing or empty id skips initialisation, leaving only the log line.
                    if (!TextUtils.isEmpty(appId)) {
                        MobileAds.initialize(ctx, appId);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Only reached if the package can't find itself; the ad SDK then stays
                    // uninitialised.
                    e.printStackTrace();
                }
            }
        });
    }
}
