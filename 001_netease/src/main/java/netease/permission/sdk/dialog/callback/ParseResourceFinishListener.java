/*
 * Signals, without arguments, that resource parsing has finished.
 */
package netease.permission.sdk.dialog.callback;

/**
 *
 * @desc 完成解压缩资源回调
 */

public interface ParseResourceFinishListener {
    public void finish();
}
