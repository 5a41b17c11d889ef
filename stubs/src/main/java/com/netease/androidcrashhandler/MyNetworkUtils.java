package com.netease.androidcrashhandler;

/**
 * Stand-in for the crash-reporting SDK's user-info upload: the player's ids become params of the
 * reports that follow.
 */
public class MyNetworkUtils {

    public void postUserInfo(String uid, String urs, String roleName, String serverName) {
        NTCrashHunterKit.sharedKit().setParam("urs", urs);
        postUserInfo(uid, roleName, serverName);
    }

    public void postUserInfo(String uid, String roleName, String serverName) {
        NTCrashHunterKit kit = NTCrashHunterKit.sharedKit();
        kit.setParam("uid", uid);
        kit.setParam("role_name", roleName);
        kit.setParam("server_name", serverName);
    }
}
