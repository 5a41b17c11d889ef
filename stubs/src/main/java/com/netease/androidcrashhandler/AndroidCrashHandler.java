package com.netease.androidcrashhandler;

import java.util.UUID;

/**
 * Stand-in for the crash-reporting SDK's handler: the id of the crash being reported, the user-info
 * upload and the resource version.
 */
public class AndroidCrashHandler {

    private static final AndroidCrashHandler instance = new AndroidCrashHandler();

    private final MyNetworkUtils networkUtils = new MyNetworkUtils();
    private String crashIdentity = UUID.randomUUID().toString();

    public static AndroidCrashHandler getInstance() {
        return instance;
    }

    public String getCrashIdentity() {
        return crashIdentity;
    }

    /** Each caught crash gets an id of its own. */
    String newCrashIdentity() {
        crashIdentity = UUID.randomUUID().toString();
        return crashIdentity;
    }

    public MyNetworkUtils getNetworkUtils() {
        return networkUtils;
    }

    public void setResVersion(String resVersion) {
        NTCrashHunterKit.sharedKit().setParam("res_version", resVersion);
    }
}
