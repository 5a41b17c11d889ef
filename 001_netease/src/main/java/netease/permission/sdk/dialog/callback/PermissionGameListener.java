/*
 * Permission outcome callbacks: never ask again, denied, and a bare need() signal.
 */
package netease.permission.sdk.dialog.callback;

public interface PermissionGameListener {
    public void onNeverAskAgain();
    public void onPermissionDenied();
    public void need();
}
