package com.netease.cc.voice;

/**
 * Stand-in for the CC voice engine's call result: its text, or null.
 */
public class JNIRetObject {
    public String result;

    public JNIRetObject(String result) {
        this.result = result;
    }
}
