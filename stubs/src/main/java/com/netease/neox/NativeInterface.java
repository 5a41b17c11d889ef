package com.netease.neox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine (libclient.so), which cannot run here: each call that the Java
 * side makes into the engine is recorded as "Name(arg, ...)", so that a run or a test can read
 * what the engine was told.
 */
public class NativeInterface {

    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Every call so far, oldest first. */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static void clear() {
        calls.clear();
    }

    private static void record(String name, Object... args) {
        String list = Arrays.deepToString(args);
        calls.add(name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    public static void Dummy() {
        record("Dummy");
    }

    public static void NativeOnExtendFuncCall(String json) {
        record("NativeOnExtendFuncCall", json);
    }

    public static void NativeOnRegisterPushService(String devId) {
        record("NativeOnRegisterPushService", devId);
    }

    /** The engine answers a Java crash with the paths of the files it wants sent along. */
    public static String[] NativeOnCrash() {
        record("NativeOnCrash");
        return new String[0];
    }

    public static void NativeOnWindowSizeChanged() {
        record("NativeOnWindowSizeChanged");
    }

    public static void NativeOnVirtualKeyboardShown(int height) {
        record("NativeOnVirtualKeyboardShown", height);
    }

    public static void NativeOnVirtualKeyboardHidden() {
        record("NativeOnVirtualKeyboardHidden");
    }

    public static void NativeOnNetworkChanged(int type, int subtype) {
        record("NativeOnNetworkChanged", type, subtype);
    }

    public static void NativeUpdateProfileInfo(String key, String value) {
        record("NativeUpdateProfileInfo", key, value);
    }

    public static void NativeResumeMainInit() {
        record("NativeResumeMainInit");
    }

    public static void NativeOnChar(int c) {
        record("NativeOnChar", c);
    }

    public static void NativeOnVolumeSilent(int silent) {
        record("NativeOnVolumeSilent", silent);
    }

    public static void NativeOnRingerMode(int mode) {
        record("NativeOnRingerMode", mode);
    }

    public static void NativeTuningForkStart() {
        record("NativeTuningForkStart");
    }

    public static void NativeOnMessageBoxButton(int button) {
        record("NativeOnMessageBoxButton", button);
    }

    /** The input view's text, sent when input finishes. */
    public static void NativeOnInputViewFinish(String text) {
        record("NativeOnInputViewFinish", text);
    }

    /** The image picker's result: 1 and the saved paths ("" for one not saved), or 0, "", "". */
    public static void NativeOnImagePicked(int result, String pickedImgPath, String croppedImgPath) {
        record("NativeOnImagePicked", result, pickedImgPath, croppedImgPath);
    }

    /** The full-screen video (VideoPlayer) has ended, failed or been skipped. */
    public static void NativeOnVideoComplete() {
        record("NativeOnVideoComplete");
    }

    /** The video in place (MovieView) has ended or failed. */
    public static void NativeOnNetVideoComplete() {
        record("NativeOnNetVideoComplete");
    }

    public static void NativeOnLocationChanged(double latitude, double longitude, double altitude, float accuracy) {
        record("NativeOnLocationChanged", latitude, longitude, altitude, accuracy);
    }
}
