package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's SessionManager: holds the active session in memory.
 */
public class SessionManager {

    private volatile TwitterSession activeSession;

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
