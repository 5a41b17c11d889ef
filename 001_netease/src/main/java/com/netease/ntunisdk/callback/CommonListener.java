/*
 * Callback that receives a reported exception as a numeric code, a type and a message.
 */
package com.netease.ntunisdk.callback;

public interface CommonListener {
    void onException(int errorCode, String errorType, String errorMessage);
}
