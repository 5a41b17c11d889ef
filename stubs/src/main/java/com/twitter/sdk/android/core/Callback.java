package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Callback (the sign-in service is not served): the answer of a
 * Twitter call, either a result or the failure.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
