/*
 * Reports whether decompression finished successfully, with a reason string for the result.
 */
package netease.permission.sdk.dialog.callback;

/**
 *
 * @desc 完成解压缩回调
 */

public interface FinishDecompressListener {
    public void finish(boolean isSuccess, String reason);
}
