package com.netease.cc.voice;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the CC voice engine (a native voice-chat engine that can't run here). It keeps what
 * it is told: whether the CC mini window is open, and the last request of each operation. A control
 * answers {"operation": n, "code": 0} while the window is open and null while it is closed;
 * GetJsonData answers that state as JSON.
 */
public class CCVoiceEngine {

    private static boolean started;
    private static boolean floating;
    private static final JSONObject controls = new JSONObject();

    public static void StartCCMini(Activity activity, boolean floatWindow) {
        started = true;
        floating = floatWindow;
    }

    public static void CloseCCMini() {
        started = false;
    }

    public static JNIRetObject ControlMini(String json, int operation) {
        if (!started) {
            return new JNIRetObject(null);
        }
        try {
            controls.put(String.valueOf(operation), json);
            return new JNIRetObject(new JSONObject().put("operation", operation).put("code", 0).toString());
        } catch (JSONException e) {
            return new JNIRetObject(null);
        }
    }

    public static JNIRetObject GetJsonData() {
        try {
            return new JNIRetObject(new JSONObject().put("started", started).put("float", floating)
                    .put("controls", controls).toString());
        } catch (JSONException e) {
            return new JNIRetObject(null);
        }
    }
}
