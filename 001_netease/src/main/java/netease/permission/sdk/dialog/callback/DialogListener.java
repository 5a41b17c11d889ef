/*
 * Callback for a dialog's outcome, either allow or cancel.
 */
package netease.permission.sdk.dialog.callback;

public interface DialogListener {
    public void allow();
    public void cancel();
}
