/*
 * Keeps deep link key/value pairs and an Activity in static fields shared by the whole process;
 * the writers are package-private while the readers are public.
 */
package com.netease.ntunisdk.base.deeplink;

import android.app.Activity;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class UniDeepLinkPref {

    private static final String TAG = "UniDeepLink";
    /**
     * getAllKeyValues returns this map itself, so callers see later appends, and a repeated key
     * keeps only its last value.
     */
    private static Map<String, String> sPref = new HashMap<>();
    private static Activity sActivity = null;

    static void appendKeyValue(String key, String value) {
        UniSdkUtils.d(TAG, "key=" + key + ", value=" + value);
        sPref.put(key, value);
    }

    public static Map<String, String> getAllKeyValues() {
        return sPref;
    }

    static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
