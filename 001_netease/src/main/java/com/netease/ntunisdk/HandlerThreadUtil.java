package com.netease.ntunisdk;

import android.os.HandlerThread;

/**
 * One started worker thread that the channels share for work off the main thread.
 */
public class HandlerThreadUtil {

    private static HandlerThread workerThread;

    public static synchronized HandlerThread getWorkerThread() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("ntunisdk-worker");
            workerThread.start();
        }
        return workerThread;
    }
}
