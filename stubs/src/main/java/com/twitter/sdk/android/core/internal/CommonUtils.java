package com.twitter.sdk.android.core.internal;

import android.util.Log;

import com.twitter.sdk.android.core.Twitter;

/**
 * Stand-in for Twitter Kit's CommonUtils: a misuse throws in debug mode and is only logged
 * otherwise.
 */
public class CommonUtils {

    public static void logOrThrowIllegalStateException(String tag, String msg) {
        if (Twitter.isDebug()) {
            throw new IllegalStateException(msg);
        }
        Twitter.log(Log.ERROR, tag, msg);
    }
}
