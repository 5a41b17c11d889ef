/*
 * Serves as a login channel for tests. install() passes SdkMgr.init a config naming this class
 * under login_channel and casts the instance it returns. Each lifecycle hook and each extendFunc
 * appends one entry to events in call order, so a test can compare the whole sequence at once.
 * init reports success at once with code 0, share keeps the last ShareInfo, and the account and
 * order methods do nothing.
 */
package com.netease.neox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A login channel that records what reaches it; install() makes it SdkMgr's channel. */
public class RecordingSdk extends SdkBase {
    /**
     * Lifecycle hooks add short tags, and extendFunc adds its raw JSON, so both kinds of entry sit
     * in one ordered list.
     */
    public final List<String> events = new ArrayList<>();
    public ShareInfo shared;

    public RecordingSdk(Context ctx) {
        super(ctx);
    }

    /**
     * The cast succeeds only if SdkMgr.init returns an instance of the class named in the config.
     * Any other return throws ClassCastException.
     */
    public static RecordingSdk install(Context ctx) throws Exception {
        return (RecordingSdk) SdkMgr.init(ctx, new JSONObject().put("login_channel",
                new JSONObject().put("class", RecordingSdk.class.getName())));
    }

    /**
     * Calls back synchronously on the caller's thread, so init is finished before this method
     * returns.
     */
    @Override public void init(OnFinishInitListener listener) { listener.finishInit(0); }
    @Override public void login() {}
    @Override public void logout() {}
    @Override public void checkOrder(OrderInfo orderInfo) {}
    @Override public void openManager() {}
    @Override public void upLoadUserInfo() {}
    @Override public String getLoginUid() { return ""; }
    @Override public String getLoginSession() { return ""; }
    @Override public String getChannel() { return "recording"; }

    @Override public void share(ShareInfo info) { shared = info; }
    /**
     * Keeps the JSON exactly as received, so tests compare it character for character.
     */
    @Override public void extendFunc(String json) { events.add(json); }
    @Override public void sdkOnStart() { events.add("start"); }
    @Override public void sdkOnRestart() { events.add("restart"); }
    @Override public void sdkOnResume() { events.add("resume"); }
    @Override public void sdkOnPause() { events.add("pause"); }
    @Override public void sdkOnStop() { events.add("stop"); }
    @Override public void sdkOnDestroy() { events.add("destroy"); }
    @Override public void sdkOnNewIntent(Intent intent) { events.add("newIntent"); }
    @Override public void sdkOnSaveInstanceState(Bundle outState) { events.add("save"); }
    @Override public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
    @Override public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        events.add("permissions " + requestCode);
    }
}
