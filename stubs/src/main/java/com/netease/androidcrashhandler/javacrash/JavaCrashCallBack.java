package com.netease.androidcrashhandler.javacrash;

/**
 * Stand-in for the crash-reporting SDK's hook that is told of each Java crash it catches.
 */
public interface JavaCrashCallBack {
    void crashCallBack(Throwable ex);
}
