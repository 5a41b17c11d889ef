package com.netease.ntunisdk.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the channels from the app's SDK settings (assets/ntunisdk_config.json) and keeps the
 * login channel, which getInst() returns. The settings' top-level strings are props that all
 * channels share; "login_channel" and each entry of "channels" name a channel's class and carry
 * its own settings.
 */
public class SdkMgr {

    private static final String TAG = "UniSDK SdkMgr";
    public static final String CONFIG_FILE = "ntunisdk_config.json";

    private static SdkBase inst;

    public static SdkBase getInst() {
        return inst;
    }

    /** Reads the settings from the app's assets and makes its channels for this context. */
    public static SdkBase init(Context ctx) throws IOException, JSONException {
        InputStream in = ctx.getAssets().open(CONFIG_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return init(ctx, new JSONObject(out.toString("UTF-8")));
        } finally {
            in.close();
        }
    }

    public static SdkBase init(Context ctx, JSONObject config) throws JSONException {
        SdkBase login = newChannel(ctx, config.getJSONObject("login_channel"));
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = config.get(key);
            if (value instanceof String) {
                login.setPropStr(key, (String) value);
            }
        }
        JSONArray channels = config.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            SdkBase channel = newChannel(ctx, channels.getJSONObject(i));
            login.sdkInstMap.put(channel.getChannel(), channel);
        }
        inst = login;
        UniSdkUtils.i(TAG, "login channel " + login.getChannel() + ", others " + login.sdkInstMap.keySet());
        return login;
    }

    private static SdkBase newChannel(Context ctx, JSONObject settings) throws JSONException {
        String className = settings.getString("class");
        SdkBase channel;
        try {
            channel = (SdkBase) Class.forName(className).getConstructor(Context.class).newInstance(ctx);
        } catch (ReflectiveOperationException e) {
            throw new JSONException("no channel " + className + ": " + e);
        }
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"class".equals(key)) {
                channel.setPropStr(key, settings.getString(key));
            }
        }
        return channel;
    }
}
