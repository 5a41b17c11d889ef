/*
 * User choice callbacks for allow, refuse or dismiss, also usable as a Handler.Callback.
 */
package netease.permission.sdk.dialog.callback;

import android.os.Handler;

/**
 *
 * @desc 对用户选择的回调
 */

public interface UIDialogListener extends Handler.Callback {

    public void allow();

    public void refuse();

    public void dismiss();
}
