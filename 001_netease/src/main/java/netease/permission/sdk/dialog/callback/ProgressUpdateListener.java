/*
 * Progress callbacks: a single percentage update, a start signal and a three-value update; also a
 * Handler.Callback.
 */
package netease.permission.sdk.dialog.callback;

import android.os.Handler;

/**
 *
 * @desc 进度回调
 */

public interface ProgressUpdateListener extends Handler.Callback {

    public void update(int progress);

    public void begin();

    public void update(int maxVersion,int curVersion, int maxStep);
}
