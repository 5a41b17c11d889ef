package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterCore: the app's auth configuration and its session manager.
 */
public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    /** Needs Twitter.initialize first. */
    public static TwitterCore getInstance() {
        Twitter.config();
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return Twitter.config().authConfig;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
