package com.netease.ntunisdk.base;

/**
 * Told once a channel's init has finished; 0 is success.
 */
public interface OnFinishInitListener {
    void finishInit(int code);
}
