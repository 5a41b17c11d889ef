package com.netease.androidcrashhandler.callback;

/**
 * Stand-in for the crash-reporting SDK's hook that runs just before a crash report is posted.
 */
public interface IPrePostCallBack {
    void prePostHandle();
}
