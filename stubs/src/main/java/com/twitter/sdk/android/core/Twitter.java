package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Stand-in for Twitter Kit's Twitter entry point: keeps the configuration that TwitterCore and the
 * sign-in use.
 */
public class Twitter {

    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static TwitterConfig config() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config;
    }

    public static boolean isDebug() {
        return config != null && config.debug;
    }

    /** Logs through the configured logger, or Android's log before initialize. */
    public static void log(int priority, String tag, String msg) {
        if (config != null && config.logger != null) {
            config.logger.log(priority, tag, msg);
        } else {
            Log.println(priority, tag, msg);
        }
    }
}
