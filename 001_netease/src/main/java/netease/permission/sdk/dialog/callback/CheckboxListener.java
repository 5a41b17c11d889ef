/*
 * Callbacks for a dialog's item clicks by position and result, its allow and refuse buttons, and
 * its dismissal.
 */
package netease.permission.sdk.dialog.callback;

/**
 *
 * @desc 详情弹框的回调
 */

public interface CheckboxListener {

    public void onClick(int position, String result);

    public void onClickAllowBtn();

    public void onClickRefuseBtn();

    public void onDismiss();
}
