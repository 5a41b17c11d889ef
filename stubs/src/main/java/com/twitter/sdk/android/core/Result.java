package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Result: the data that a successful call hands its Callback.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{" + data + "}";
    }
}
