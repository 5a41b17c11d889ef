/*
 * Abstract channel base. Subclasses supply init, login, logout, order check and identity. This
 * class keeps a string property store, routes channel results to the game's listeners, and fans
 * lifecycle and broadcast calls out to itself and every channel in sdkInstMap. Result methods such
 * as loginDone read the listener from SdkMgr.getInst() when it exists, so a secondary channel's
 * results reach the listeners set on the login channel. ntInit marks each channel as inited before
 * calling its init, and it forwards only this channel's finish code to its listener.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SDK channel. Each channel keeps its own props (its own settings such as APPID, APP_KEY,
 * APP_SECRET); the login channel, SdkMgr.getInst(), also holds the props that all channels share,
 * the other channels in sdkInstMap and the game's listeners.
 */
public abstract class SdkBase {

    private static final String TAG = "UniSDK Base";

    /** Longest order id that isValidOrderId accepts. */
    static final int MAX_ORDER_ID_LENGTH = 64;

    /**
     * Context given at construction; getUdid reads the device id through its content resolver, so
     * it must be non-null by then.
     */
    public Context myCtx;
    /**
     * ntInit sets this to true just before each channel's init runs, not when init finishes.
     */
    public boolean hasInit = false;

    /**
     * One map per instance, so a prop set on a secondary channel is not seen by the login
     * channel's getPropStr. Ints live here as decimal strings.
     */
    private final Map<String, String> props = new HashMap<>();
    private final Map<String, Boolean> features = new HashMap<>();

    /** Order id to the time its check started; HashMap, so a null id is a key like any other. */
    Map<String, String> orderTimeMap = new HashMap<>();
    /**
     * Any non-empty value makes useMobilePayChannel true.
     */
    String mobilePayChannel;
    long checkOrderTime;
    /** The channels other than the login channel, by getChannel(). */
    Map<String, SdkBase> sdkInstMap = new HashMap<>();

    /**
     * Only the instance that top() returns has its listeners read. While SdkMgr holds a login
     * channel, listeners set on any other channel are never called.
     */
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private OnOrderCheckListener orderCheckListener;
    private OnShareListener shareListener;
    private OnExtendFuncListener extendFuncListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract String getChannel();

    /**
     * Defaults to the empty string; getUniSDKVersion returns whatever this returns unless it is
     * overridden too.
     */
    public String getSDKVersion() {
        return "";
    }

    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    public void exit() {
    }

    /**
     * The default answers false for every platform.
     */
    public boolean hasPlatform(String platform) {
        return false;
    }

    /** A channel that cannot share answers at once that the share failed. */
    public void share(ShareInfo shareInfo) {
        // Routing through shareFinished means the failure reaches the listener held by top(), not
        // one on this channel.
        shareFinished(false);
    }

    public void extendFunc(String json) {
    }

    public void sdkOnCreate(Bundle savedInstanceState) {
    }

    public void sdkOnStart() {
    }

    public void sdkOnRestart() {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnStop() {
    }

    public void sdkOnDestroy() {
    }

    public void sdkOnNewIntent(Intent intent) {
    }

    public void sdkOnSaveInstanceState(Bundle outState) {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- props ----

    public String getPropStr(String key) {
        // Null for an unknown key; HashMap also accepts a null key.
        return props.get(key);
    }

    public void setPropStr(String key, String value) {
        // Replaces any earlier value; a null value is stored and reads back as null.
        props.put(key, value);
    }

    /** Ints share the string store, so an int written as a string reads back as an int. */
    public int getPropInt(String key, int defValue) {
        String value = props.get(key);
        // Null and "" both fall back to defValue.
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        // Whitespace is trimmed, so " 42 " gives 42. "4x" and an overflowing "2147483648" both
        // throw NumberFormatException and give defValue.
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void setPropInt(String key, int value) {
        // Stored in decimal, e.g. 5 becomes "5", so getPropStr sees the same value.
        props.put(key, String.valueOf(value));
    }

    public void setFeature(String feature, boolean on) {
        features.put(feature, on);
    }

    public void setUserInfo(String key, String value) {
        // User info shares the prop map, so setUserInfo("UIN", x) writes a key that
        // resetCommonProp later removes.
        setPropStr(key, value);
    }

    public void setLoginStat(int stat) {
        // Stored as a string under LOGIN_STAT; hasLogin treats only 1 as logged in.
        setPropInt("LOGIN_STAT", stat);
    }

    public boolean hasLogin() {
        // A missing or unparsable LOGIN_STAT counts as 0, and any value other than 1, such as 2,
        // reads as not logged in.
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    /** Forgets the signed-in user. */
    public void resetCommonProp() {
        // LOGIN_STAT is set to 0 rather than removed. Only the three user keys below are removed;
        // every other prop stays.
        setLoginStat(0);
        props.remove("UIN");
        props.remove("SESSION");
        props.remove("UEMAIL");
    }

    public String getAppChannel() {
        String appChannel = getPropStr("APP_CHANNEL");
        // A null or empty APP_CHANNEL falls back to the channel's own name.
        return TextUtils.isEmpty(appChannel) ? getChannel() : appChannel;
    }

    public String getUdid() {
        // Reads ANDROID_ID afresh on each call.
        return Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- orders ----

    public boolean isValidOrderId(String orderId) {
        // Null fails; length counts UTF-16 chars, so 64 chars pass and 65 fail.
        return orderId != null && orderId.length() <= MAX_ORDER_ID_LENGTH;
    }

    public boolean useMobilePayChannel() {
        // False for null or empty.
        return !TextUtils.isEmpty(mobilePayChannel);
    }

    /** Checks the order and hands it to its pay channel; the result comes to checkOrderDone. */
    public void ntCheckOrder(OrderInfo orderInfo) {
        // Calls run() directly rather than starting a thread, so the task's run body executes on
        // the calling thread.
        new OrderCheckTask(this, orderInfo).run();
    }

    // ---- the game's listeners ----

    public void setLoginListener(OnLoginDoneListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener) {
        logoutListener = listener;
    }

    public void setOrderListener(OnOrderCheckListener listener) {
        orderCheckListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    /** The channel that holds the game's listeners: the login channel once SdkMgr made it. */
    private SdkBase top() {
        // SdkMgr.getInst() stays null until SdkMgr.init finishes, so until then each channel falls
        // back to its own listeners.
        SdkBase inst = SdkMgr.getInst();
        return inst == null ? this : inst;
    }

    public void loginDone(int code) {
        UniSdkUtils.i(TAG, getChannel() + " loginDone: " + code);
        // With no listener set, the result is only logged.
        OnLoginDoneListener listener = top().loginListener;
        if (listener != null) {
            listener.loginDone(code);
        }
    }

    public void logoutDone(int code) {
        UniSdkUtils.i(TAG, getChannel() + " logoutDone: " + code);
        OnLogoutDoneListener listener = top().logoutListener;
        if (listener != null) {
            listener.logoutDone(code);
        }
    }

    public void checkOrderDone(OrderInfo orderInfo) {
        // orderInfo must be non-null: it is read for the log line before the listener check.
        UniSdkUtils.i(TAG, getChannel() + " checkOrderDone: " + orderInfo.getOrderId() + ", status=" + orderInfo.getOrderStatus());
        OnOrderCheckListener listener = top().orderCheckListener;
        if (listener != null) {
            listener.orderCheckDone(orderInfo);
        }
    }

    public void shareFinished(boolean success) {
        UniSdkUtils.i(TAG, getChannel() + " shareFinished: " + success);
        OnShareListener listener = top().shareListener;
        if (listener != null) {
            listener.onShareFinished(success);
        }
    }

    public void extendFuncCall(String json) {
        UniSdkUtils.i(TAG, getChannel() + " extendFuncCall: " + json);
        OnExtendFuncListener listener = top().extendFuncListener;
        if (listener != null) {
            listener.onExtendFuncCall(json);
        }
    }

    // ---- calls that reach every channel ----

    private List<SdkBase> allChannels() {
        // Built fresh on each call: this channel first, then sdkInstMap's values in HashMap
        // iteration order, which is unspecified.
        List<SdkBase> all = new ArrayList<>();
        all.add(this);
        all.addAll(sdkInstMap.values());
        return all;
    }

    /** Inits this channel and every channel in sdkInstMap; the listener hears this channel's result. */
    public void ntInit(final OnFinishInitListener listener) {
        for (final SdkBase channel : allChannels()) {
            // Set before init, so hasInit is true even if init fails or never calls back.
            channel.hasInit = true;
            channel.init(new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    UniSdkUtils.i(TAG, channel.getChannel() + " finishInit: " + code);
                    // Other channels' codes are only logged. The game's listener hears just this
                    // channel's code, whether it arrives before or after the others.
                    if (channel == SdkBase.this && listener != null) {
                        listener.finishInit(code);
                    }
                }
            });
        }
    }

    public void ntExtendFunc(String json) {
        // Every channel gets the same json, this channel first.
        for (SdkBase channel : allChannels()) {
            channel.extendFunc(json);
        }
    }

    public void ntExit() {
        for (SdkBase channel : allChannels()) {
            channel.exit();
        }
    }

    public void handleOnCreate(Bundle savedInstanceState) {
        // Each lifecycle hook from here on goes to this channel and then the others. The default
        // hooks are empty, so only channels that override them react.
        for (SdkBase channel : allChannels()) {
            channel.sdkOnCreate(savedInstanceState);
        }
    }

    public void handleOnStart() {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnStart();
        }
    }

    public void handleOnRestart() {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnRestart();
        }
    }

    public void handleOnResume() {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnResume();
        }
    }

    public void handleOnPause() {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnPause();
        }
    }

    public void handleOnStop() {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnStop();
        }
    }

    public void handleOnDestroy() {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnDestroy();
        }
    }

    public void handleOnNewIntent(Intent intent) {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnNewIntent(intent);
        }
    }

    public void handleOnSaveInstanceState(Bundle outState) {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnSaveInstanceState(outState);
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnActivityResult(requestCode, resultCode, data);
        }
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SdkBase channel : allChannels()) {
            channel.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
