package com.netease.ntunisdk;

import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad data points: each ad step becomes one record (the event, the session that init began, its
 * place in the session, the time in seconds and the step's name/value pairs) in the SDK log.
 */
public class AdvDrpf {

    private static final String TAG = "AdvDrpf";

    private static String sSession;
    private static int sSeq;

    /** Begins a session of data points. */
    public static synchronized void init() {
        sSession = Long.toHexString(System.currentTimeMillis());
        sSeq = 0;
    }

    /** Records one step; pairs alternate name and value, and a null value is left out. */
    public static synchronized void adDrpf(String event, Object... pairs) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("session", sSession);
            record.put("seq", ++sSeq);
            record.put("time", System.currentTimeMillis() / 1000L);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                record.putOpt(String.valueOf(pairs[i]), pairs[i + 1]);
            }
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "bad data point " + event + ": " + e);
        }
        UniSdkUtils.i(TAG, record.toString());
    }
}
