/*
 * extendFunc parses the JSON and runs handle on the UI thread when the context is an Activity.
 * handle dispatches on methodId. The field progressDialog is the state shared across calls:
 * showProgressDialog sets it and dismissProgressDialog clears it, so updates, error dialogs and
 * parameters take effect only between those two calls. Progress dialogs report back through the
 * ToGameListener methods, and the permission flow through the listener set in requestPermission.
 * Both paths end in callGame, which builds the JSON and hands it on through extendFuncCall.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.callback.CommonListenerUtils;
import com.netease.ntunisdk.callback.PermissionListener;
import com.netease.ntunisdk.uikit.PermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;

import netease.permission.sdk.ProgressData;
import netease.permission.sdk.ProgressUpdateProxy;
import netease.permission.sdk.ProgressbarApi;
import netease.permission.sdk.UIKitSDK;
import netease.permission.sdk.dialog.callback.ToGameListener;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.dialog.progress.IconProgressDialog;
import netease.permission.sdk.dialog.progress.TextProgressDialog;
import netease.permission.sdk.utils.SPUtils;

/**
 * The UI kit as an SDK channel. The game's extendFunc JSON names a methodId (requestPermission,
 * showProgressDialog, updateProgress, dismissProgressDialog, showErrorDialog, setDialogParameters)
 * and its fields; each runs on the kit's own classes, and what the person chose comes back to the
 * game through extendFuncCall as JSON with the same methodId and a "result" or "type". Other
 * methodIds and text that is no JSON are left to the other channels.
 * Settings of the channel: SKIN, a skin zip in assets (skin_default.zip), and APP_ICON, an icon in
 * assets for the progress dialog; init loads both.
 */
public class SdkUiKit extends SdkBase implements ToGameListener {

    private static final String TAG = "UniSDK UiKit";
    /**
     * The name getChannel returns.
     */
    public static final String CHANNEL = "uikit";

    /** The progress dialog on screen: an IconProgressDialog or a TextProgressDialog. */
    private ProgressbarApi progressDialog;

    public SdkUiKit(Context ctx) {
        super(ctx);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        // An empty or missing SKIN or APP_ICON property leaves that kit setting untouched.
        UIKitSDK kit = UIKitSDK.getInstance(myCtx);
        if (!TextUtils.isEmpty(getPropStr("SKIN"))) {
            kit.init(getPropStr("SKIN"));
        }
        if (!TextUtils.isEmpty(getPropStr("APP_ICON"))) {
            kit.setAppIcon(getPropStr("APP_ICON"));
            kit.setAPPIconType(1);
        }
        // Reports init finished right away, whatever the properties held.
        listener.finishInit(0);
    }

    @Override
    public void extendFunc(final String json) {
        final JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            UniSdkUtils.w(TAG, "extendFunc: not JSON: " + json);
            return;
        }
        // Dialogs belong to the UI thread; the game may call from its own.
        Runnable call = new Runnable() {
            @Override
            public void run() {
                handle(obj, json);
            }
        };
        // With a context that isn't an Activity, handle runs on the caller's thread.
        if (myCtx instanceof Activity) {
            ((Activity) myCtx).runOnUiThread(call);
        } else {
            call.run();
        }
    }

    private void handle(JSONObject obj, String json) {
        // A missing methodId gives "", which matches no branch.
        String methodId = obj.optString("methodId");
        if ("requestPermission".equals(methodId)) {
            requestPermission(obj.optString("permissionName"), json);
        } else if ("showProgressDialog".equals(methodId)) {
            showProgressDialog(obj);
        } else if (progressDialog == null) {
            return;
        } else if ("updateProgress".equals(methodId)) {
            int progress = obj.optInt("progress");
            // With totalFileNum present the file counts are passed too; a missing currentFileNum
            // becomes 0.
            if (obj.has("totalFileNum")) {
                progressDialog.update(progress, obj.optInt("currentFileNum"), obj.optInt("totalFileNum"));
            } else {
                progressDialog.update(progress);
            }
        } else if ("dismissProgressDialog".equals(methodId)) {
            ((Dialog) progressDialog).dismiss();
            // Cleared so later updates fall into the null check above.
            progressDialog = null;
        } else if ("showErrorDialog".equals(methodId)) {
            showErrorDialog(obj.optString("type"), obj.optString("message"), obj.optString("btnText"));
        } else if ("setDialogParameters".equals(methodId)) {
            setDialogParameters(obj);
        }
    }

    /**
     * Runs the permission flow of PermissionActivity; firstTwoBtn and shouldRetry are the kit's
     * settings that UIKitSDK.updateConfig stores.
     */
    private void requestPermission(String permission, String json) {
        // One global listener, replaced by each request; every result carries the permission name
        // so the game can match it.
        CommonListenerUtils.getInstance().setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionNeverAskAgain(String permission) {
                callGame("requestPermission", "permissionName", permission, "result", "neverAskAgain");
            }

            @Override
            public void onPermissionDenied(String permission) {
                callGame("requestPermission", "permissionName", permission, "result", "denied");
            }

            @Override
            public void onPermissionGet(String permission) {
                callGame("requestPermission", "permissionName", permission, "result", "granted");
            }
        });
        // When the kit has stored nothing, firstTwoBtn defaults to true and shouldRetry to false.
        PermissionActivity.startActivity(myCtx, permission, json,
                SPUtils.getBoolean(myCtx, PermissionActivity.FIRST_TWO_BTN, true),
                SPUtils.getBoolean(myCtx, PermissionActivity.SHOULD_RETRY, false));
    }

    private void showProgressDialog(JSONObject obj) {
        String type = obj.optString("type");
        int kind;
        if ("icon".equals(type)) {
            kind = ProgressUpdateProxy.PROGRESS_ICON;
        } else if ("text".equals(type)) {
            kind = ProgressUpdateProxy.PROGRESS_TEXT;
        } else {
            // Another type shows nothing and leaves any current dialog in place.
            return;
        }
        // A new dialog replaces the old one, which is dismissed first.
        if (progressDialog != null) {
            ((Dialog) progressDialog).dismiss();
        }
        ProgressData data = new ProgressData();
        data.title = obj.optString("title");
        data.message = obj.optString("desc");
        // The null fallback leaves picUrl null, not "", when iconUrl is missing.
        data.picUrl = obj.optString("iconUrl", null);
        progressDialog = ProgressUpdateProxy.getInstance().genProgress(myCtx, kind, data);
        // Missing isCancelable means not cancelable.
        boolean cancelable = obj.optBoolean("isCancelable");
        int[] pbDurations = durations(obj.optString("durationPBAnimate"));
        int[] iconDurations = durations(obj.optString("durationPBIconAnimate"));
        if (progressDialog instanceof IconProgressDialog) {
            IconProgressDialog dialog = (IconProgressDialog) progressDialog;
            dialog.setDialogCancelable(cancelable);
            dialog.setDurationsPBAnimation(pbDurations);
            dialog.setDurationsPBIconAnimation(iconDurations);
            // Routes the dialog's reports to updateSuccess, hadStopped and onException below.
            dialog.setToGameListener(this);
        } else {
            TextProgressDialog dialog = (TextProgressDialog) progressDialog;
            dialog.setDialogCancelable(cancelable);
            dialog.setDurationsPBAnimation(pbDurations);
            dialog.setDurationsPBIconAnimation(iconDurations);
            dialog.setToGameListener(this);
        }
        ((Dialog) progressDialog).show();
    }

    /** "100, 100, ..." to its numbers; null when a number is malformed, which keeps the defaults. */
    private static int[] durations(String list) {
        // A missing or empty list gives null.
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        String[] parts = list.split(",");
        int[] ms = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // "100, 200" gives {100, 200}; "100, x" fails here and the whole list becomes
                // null.
                ms[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return ms;
    }

    /** The error dialog over the progress dialog; its button tells the game the type: retry or exit. */
    private void showErrorDialog(final String type, String message, String btnText) {
        // Only the button, allow, reports to the game; refuse and dismiss are silent.
        UIDialogListener listener = new UIDialogListener() {
            @Override
            public void allow() {
                callGame("showErrorDialog", "type", type);
            }

            @Override
            public void refuse() {
            }

            @Override
            public void dismiss() {
            }

            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        };
        // A type other than retry or exit shows no error dialog.
        if (progressDialog instanceof IconProgressDialog) {
            IconProgressDialog dialog = (IconProgressDialog) progressDialog;
            if ("retry".equals(type)) {
                dialog.exceptionThenRetry(message, btnText, listener);
            } else if ("exit".equals(type)) {
                dialog.exceptionThenExit(message, btnText, listener);
            }
        } else {
            TextProgressDialog dialog = (TextProgressDialog) progressDialog;
            if ("retry".equals(type)) {
                dialog.exceptionThenRetry(message, btnText, listener);
            } else if ("exit".equals(type)) {
                dialog.exceptionThenExit(message, btnText, listener);
            }
        }
    }

    private void setDialogParameters(JSONObject obj) {
        String type = obj.optString("type");
        // An icon change applies only to the icon dialog; the text dialog ignores type "icon".
        if (progressDialog instanceof IconProgressDialog) {
            IconProgressDialog dialog = (IconProgressDialog) progressDialog;
            if ("title".equals(type)) {
                dialog.setTitle(obj.optString("title"));
            } else if ("content".equals(type)) {
                dialog.setContent(obj.optString("content"));
            } else if ("icon".equals(type)) {
                dialog.setIcon(obj.optString("picUrl"));
            }
        } else {
            TextProgressDialog dialog = (TextProgressDialog) progressDialog;
            if ("title".equals(type)) {
                dialog.setTitle(obj.optString("title"));
            } else if ("content".equals(type)) {
                dialog.setContent(obj.optString("content"));
            }
        }
    }

    // ---- what the progress dialogs report ----

    @Override
    public void updateSuccess() {
        callGame("updateProgress", "result", "updateSuccess");
    }

    @Override
    public void hadStopped(String time, String text) {
        // time and text are passed through as the dialog gives them; a null one is left out of the
        // JSON.
        callGame("updateProgress", "result", "finished", "time", time, "text", text);
    }

    @Override
    public void onException(String message) {
        // Reported under showProgressDialog, not updateProgress.
        callGame("showProgressDialog", "result", "exception", "message", message);
    }

    /** Hands {"methodId": methodId, key: value, ...} to the game. */
    private void callGame(String methodId, String... keyValues) {
        JSONObject result = new JSONObject();
        try {
            result.put("methodId", methodId);
            // Pairs are key then value; a trailing odd key is ignored. callGame("showErrorDialog",
            // "type", "retry") sends {"methodId":"showErrorDialog","type":"retry"}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                result.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "callGame: " + e);
            return;
        }
        extendFuncCall(result.toString());
    }

    /**
     * This channel has no login, payment, manager or user info; these calls do nothing.
     */
    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getLoginUid() {
        // No login, so no uid and no session.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }
}
