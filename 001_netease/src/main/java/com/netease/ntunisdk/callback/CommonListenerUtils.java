/*
 * Keeps one exception listener and one permission listener in static fields and relays each event
 * to the registered one, dropping the event when none is set.
 */
package com.netease.ntunisdk.callback;

public class CommonListenerUtils {

    private CommonListenerUtils() {

    }

    private static CommonListenerUtils instance = new CommonListenerUtils();

    /**
     * Static, so each setter call replaces the earlier listener, and only one listener of each
     * kind is held at a time.
     */
    private static CommonListener commonListener = null;
    private static PermissionListener permissionListener = null;


    public static CommonListenerUtils getInstance() {
        return instance;
    }

    public void setCommonListener(CommonListener listener) {
        commonListener = listener;
    }

    public void releaseCommonListener() {
        commonListener = null;
    }

    public void onException(int code, String type, String message) {
        // Reading the field into a local once means a concurrent release between the check and the
        // call cannot cause a NullPointerException.
        CommonListener listener = commonListener;
        if (listener != null) {
            listener.onException(code, type, message);
        }
    }

    public void setPermissionListener(PermissionListener listener) {
        permissionListener = listener;
    }

    public void releasePermissionListener() {
        permissionListener = null;
    }

    public void onNeverAskAgain(String str) {
        PermissionListener listener = permissionListener;
        if (listener != null) {
            listener.onPermissionNeverAskAgain(str);
        }
    }

    public void onPermissionDenied(String str) {
        PermissionListener listener = permissionListener;
        if (listener != null) {
            listener.onPermissionDenied(str);
        }
    }

    /**
     * Relays to onPermissionGet of the registered permission listener, or does nothing when none
     * is set.
     */
    public void need(String str) {
        PermissionListener listener = permissionListener;
        if (listener != null) {
            listener.onPermissionGet(str);
        }
    }
}
