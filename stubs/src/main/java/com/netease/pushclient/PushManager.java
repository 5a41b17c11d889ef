package com.netease.pushclient;

/**
 * Stand-in for the push SDK's manager (the push service can't be had here). The app hands it
 * permission results; this stand-in asks for no permission, so it has nothing to do with them.
 */
public class PushManager {

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
