/*
 * Receives a permission string for the never-ask-again, denied and get outcomes.
 */
package com.netease.ntunisdk.callback;

public interface PermissionListener {
    void onPermissionNeverAskAgain(String permission);
    void onPermissionDenied(String permission);
    void onPermissionGet(String permission);
}
