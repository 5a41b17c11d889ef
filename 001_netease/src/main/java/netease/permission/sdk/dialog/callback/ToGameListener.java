/*
 * Callbacks for update success, a stop carrying channel and game package, and exceptions.
 */
package netease.permission.sdk.dialog.callback;

/**
 *
 * @desc 更新完成回调
 */

public interface ToGameListener {
    public void updateSuccess();

    public void hadStopped(String channel, String gamePkg);

    public void onException(String message);
}
