package com.netease.push.utils;

/**
 * Stand-in for the push SDK's notification message: a title and a text.
 */
public class NotifyMessage {

    private final String title;
    private final String msg;

    public NotifyMessage(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
