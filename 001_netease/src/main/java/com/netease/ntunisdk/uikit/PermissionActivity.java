/*
 * Runs a single Android permission request inside a transparent, untitled activity and reports the
 * outcome to CommonListenerUtils before finishing. startActivity packs the permission, a JSON
 * object of dialog texts and two flags into the intent; onCreate unpacks them and calls
 * needWithPermissionCheck. WRITE_SETTINGS and SYSTEM_ALERT_WINDOW can be sent to their system
 * settings screens, while other permissions get an explanatory dialog before
 * ActivityCompat.requestPermissions. Answers return through onActivityResult or
 * onRequestPermissionsResult, which may offer one retry dialog and end in onNeed,
 * onPermissionDenied or onNeverAskAgain; deniedCount, the parsed texts and the shared
 * NeedPermissionRequest carry state between these steps.
 */
package com.netease.ntunisdk.uikit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.neox.R;
import com.netease.ntunisdk.callback.CommonListenerUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import netease.permission.sdk.PermissionRequest;
import netease.permission.sdk.PermissionUtils;
import netease.permission.sdk.RuntimePermissions;
import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.UITwoBtnPermissionDialog;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

@RuntimePermissions
public class PermissionActivity extends FragmentActivity {

    /**
     * Request code shared by the runtime request in NeedPermissionRequest.proceed and by both
     * startActivityForResult calls that open settings screens; onRequestPermissionsResult ignores
     * any other code.
     */
    private final int REQUEST_NEED = 1001;
    /**
     * One-element array holding the PERMISSION extra; every check reads element 0, while getKey
     * and the runtime request use the whole array.
     */
    private String[] PERMISSION_NEED;

    /**
     * Created lazily by needWithPermissionCheck and kept for the activity's life; the dialog
     * callbacks and checkDialogShowText use it without a null check, so that method has to run
     * before any dialog appears.
     */
    private NeedPermissionRequest mPermissionRequest = null;

    public static final String JSON = "json";
    public static final String PERMISSION = "permission";
    public static final String FIRST_TWO_BTN = "firstTwoBtn";
    public static final String SHOULD_RETRY = "shouldRetry";
    /**
     * Denials seen by this activity instance: 0 makes checkDialogShowText show firstText, and
     * onRequestPermissionsResult offers the retry dialog only when the count is exactly 1.
     */
    private int deniedCount = 0;
    /**
     * Stays null when the JSON extra fails to parse; onNeed, onPermissionDenied and
     * onNeverAskAgain then finish without notifying the listener.
     */
    private JSONObject obj;
    /**
     * Dialog texts; after a successful parse both button texts always have a value, while after a
     * parse failure all four stay null.
     */
    private String firstText, retryText, positiveText, negativeText;
    /**
     * Read from the intent with defaults true and false: firstTwoBtn chooses the two-button dialog
     * for the first prompt, and shouldRetry permits one retry prompt after the first system
     * denial.
     */
    private boolean firstTwoBtn, shouldRetry;

    /**
     * The JSON must be an object string for listener callbacks to fire, and the permission becomes
     * the single entry of PERMISSION_NEED.
     */
    public static void startActivity(Context context, String permission, String json, boolean firstTwoBtn, boolean shouldRetry) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        intent.putExtra(JSON, json);
        intent.putExtra(FIRST_TWO_BTN, firstTwoBtn);
        intent.putExtra(SHOULD_RETRY, shouldRetry);
        context.startActivity(intent);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_NEED: {
                // Marks this permission as asked before any branching; requestNormalPermission
                // reads the same key, so on a later run a false rationale is treated as
                // never-ask-again instead of as a first request.
                SPUtils.putBoolean(this, getKey(this), true);
                //系统弹窗点击拒绝
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    onNeed();
                } else {
                    // A denial moves deniedCount from 0 to 1, so a retry dialog shows retryText instead
                    // of firstText.
                    deniedCount++;
                    // After an ordinary denial the system reports rationale true; once the user
                    // has chosen not to be asked again it reports false, and that case goes to
                    // onNeverAskAgain.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(this, PERMISSION_NEED)) {
                        if (deniedCount == 1) { //首次拒权时才会触发
                            if (shouldRetry) { //第一次拒权允许重试时才会触发重试
                                needWithTwoBtnDialog(this);
                                // Skips deniedCount past 1 so the retry is offered once. Example: first
                                // denial gives 1, then retry gives 2; a second denial gives 3,
                                // which goes to onPermissionDenied.
                                deniedCount++;
                            } else {
                                onPermissionDenied();
                            }
                        } else { //二次拒权时不会触发
                            onPermissionDenied();
                        }
                    } else {
                        onNeverAskAgain();
                    }
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen, no title and a transparent background, so only the dialogs or the settings
        // screens are visible.
        Window window = getWindow();
        if (window != null){
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Intent intent = getIntent();
        if (intent == null){
            finish();
        }
        String permission =  intent.getStringExtra(PERMISSION);
        String json =  intent.getStringExtra(JSON);
        firstTwoBtn = intent.getBooleanExtra(FIRST_TWO_BTN, true);
        shouldRetry = intent.getBooleanExtra(SHOULD_RETRY, false);

        try {
            obj = new JSONObject(json);
            firstText = obj.optString("firstText");
            // Uses rationaleText when retryText is absent, then firstText when both are empty.
            // Example: {"firstText":"A"} yields optString("rationaleText") = "", so retryText is
            // first "" and then "A".
            retryText = obj.optString("retryText", obj.optString("rationaleText"));
            positiveText = obj.optString("positiveText");
            negativeText = obj.optString("negativeText");
            if (TextUtils.isEmpty(retryText)) {
                retryText = firstText;
            }
            // These defaults run only inside the try block, so after an exception the texts remain
            // null.
            if (TextUtils.isEmpty(positiveText)) {
                positiveText = "继续";
            }
            if (TextUtils.isEmpty(negativeText)) {
                negativeText = "取消";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (permission != null) {
            PERMISSION_NEED = new String[]{permission};
        }
        // Either reports at once when the permission is already granted, or shows a dialog or
        // settings screen whose answer arrives in a later callback.
        needWithPermissionCheck(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 特殊权限申请（跳转系统设置），返回之后处理权限回调
        if (isSensitivePermission(PERMISSION_NEED[0])) {
            onActivityResult(this);
        }
    }

    /**
     * 判断是否是特殊需要跳转系统设置的权限
     * @param permission 权限
     * @return true 是 false 不是
     */
    private boolean isSensitivePermission(String permission){
        return TextUtils.equals(permission, Manifest.permission.WRITE_SETTINGS)
                || TextUtils.equals(permission, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * Rechecks the grant after the settings screen closes, accepting either the permission check
     * or Settings.System.canWrite / Settings.canDrawOverlays. Both branches require API 23, the
     * only level at which the settings screens are opened.
     */
    void onActivityResult(@NonNull PermissionActivity context) {

        if (TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.WRITE_SETTINGS)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasSelfPermissions(context, PERMISSION_NEED[0])
                    || Settings.System.canWrite(context)) {
                context.onNeed();
            } else {
                deniedCount++;
                context.onPermissionDenied();
            }
        }

        if (TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.SYSTEM_ALERT_WINDOW)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasSelfPermissions(context, PERMISSION_NEED)
                    || Settings.canDrawOverlays(context)) {
                context.onNeed();
            } else {
                deniedCount++;
                context.onPermissionDenied();
            }
        }

    }

    /**
     * check是否可以弹窗或跳转系统设置
     * @param context ctx
     */
    void needWithPermissionCheck(@NonNull PermissionActivity context) {
        if (mPermissionRequest == null) {
            mPermissionRequest = new NeedPermissionRequest(context);
        }

        // Only WRITE_SETTINGS and SYSTEM_ALERT_WINDOW take the settings-screen path; every other
        // permission uses the runtime request.
        if (isSensitivePermission(PERMISSION_NEED[0])) {
            requestSensitivePermission(context);
        } else {
            requestNormalPermission(context);
        }

    }

    /**
     * 判断特殊权限是否需要弹窗提示
     * @param context ctx
     */
    protected void requestSensitivePermission(@NonNull PermissionActivity context) {
        // 判断是否需要显示设置权限的窗口弹窗
        if (TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.WRITE_SETTINGS)) {
            requestWriteSettingsPermission(context);
        }

        // 判断是否需要显示浮窗
        if (TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            requestSystemAlertWindow(context);
        }
    }

    /**
     * 判断是否显示“修改系统设置”权限的设置界面
     * @param context ctx
     */
    protected void requestWriteSettingsPermission(@NonNull PermissionActivity context) {
        // From API 23: a granted permission reports at once; a prior refusal shows a dialog whose
        // allow button calls NeedPermissionRequest.proceed, which is the runtime request;
        // otherwise ACTION_MANAGE_WRITE_SETTINGS opens for this package and the answer returns in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasSelfPermissions(context, PERMISSION_NEED)
                    || Settings.System.canWrite(context)) {
                context.onNeed();
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(context, PERMISSION_NEED)){
                //之前拒绝过，弹窗提示
                if (firstTwoBtn) {
                    needWithTwoBtnDialog(context);
                } else {
                    needWithOneBtnDialog(context);
                }
            } else {
                //跳转到“修改系统设置”界面
                context.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())), REQUEST_NEED);
            }
        } else if (PermissionUtils.hasSelfPermissions(context, PERMISSION_NEED)) {
            // 6.0以下在安装时授予，无设置页可去
            context.onNeed();
        } else {
            context.onPermissionDenied();
        }
    }

    /**
     * 显示“应用上层显示”权限的设置界面
     * @param context ctx
     */
    protected void requestSystemAlertWindow(@NonNull PermissionActivity context) {
        // Same decision order as requestWriteSettingsPermission, using Settings.canDrawOverlays
        // and ACTION_MANAGE_OVERLAY_PERMISSION instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.hasSelfPermissions(context, PERMISSION_NEED)
                    || Settings.canDrawOverlays(context)) {
                context.onNeed();
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(context, PERMISSION_NEED)){
                //之前拒绝过，弹窗提示
                if (firstTwoBtn) {
                    needWithTwoBtnDialog(context);
                } else {
                    needWithOneBtnDialog(context);
                }
            } else {
                //跳转到“应用上层显示”界面
                context.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())), REQUEST_NEED);
            }
        } else if (PermissionUtils.hasSelfPermissions(context, PERMISSION_NEED)) {
            // 6.0以下在安装时授予，无设置页可去
            context.onNeed();
        } else {
            context.onPermissionDenied();
        }
    }

    /**
     * 校验除特殊权限外的其他权限
     * @param context ctx
     */
    protected void requestNormalPermission(@NonNull PermissionActivity context) {
        // Four cases in order: already granted; rationale true after an earlier denial, so a
        // dialog explains first; the getKey flag is unset, meaning never asked, so the same dialog
        // is shown; otherwise the permission was asked before with rationale false, which is
        // treated as never-ask-again.
        if (PermissionUtils.hasSelfPermissions(context, PERMISSION_NEED)) {
            context.onNeed();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(context, PERMISSION_NEED)) {
            if (firstTwoBtn) {
                needWithTwoBtnDialog(context);
            } else {
                needWithOneBtnDialog(context);
            }
        } else if (!SPUtils.getBoolean(context, getKey(context), false)) {
            // 从未申请过该权限
            if (firstTwoBtn) {
                needWithTwoBtnDialog(context);
            } else {
                needWithOneBtnDialog(context);
            }
        } else {
            context.onNeverAskAgain();
        }
    }

    @NonNull
    private String getKey(@NonNull PermissionActivity context){
        // Key for the asked-before flag: the has_request_permission string followed by
        // Arrays.toString of the array, for example that text plus "[android.permission.CAMERA]",
        // so each permission gets its own flag.
        return context.getString(R.string.has_request_permission) + Arrays.toString(PERMISSION_NEED);
    }

    /**
     * 请求弹窗，让用户选择允许或者拒绝
     * @param context ctx
     */
    void needWithOneBtnDialog(@NonNull PermissionActivity context) {
        // Allow sends the runtime request and refuse reports a denial, both through
        // mPermissionRequest; the dismiss callback does nothing.
        final UIOneBtnPermissionDialog dialog = new UIOneBtnPermissionDialog(context);
        dialog.setCallback(new UIDialogListener() {
            @Override
            public void refuse() {
                mPermissionRequest.refuse();
            }

            @Override
            public void allow() {
                mPermissionRequest.proceed();
            }

            @Override
            public void dismiss() {
            }

            @Override
            public boolean handleMessage( @NonNull Message message) {
                return false;
            }
        });
        dialog.show();
        // positiveText is empty only after a parse failure, and then the dialog keeps its own
        // button text.
        if (!TextUtils.isEmpty(positiveText)) {
            dialog.setButtonText(positiveText);
        }

        // Called after show(), so when there is no message it dismisses the visible dialog and
        // goes straight to the system request.
        checkDialogShowText(context, dialog);
    }

    /**
     * Picks the message from deniedCount: firstText only while deniedCount is 0, otherwise retryText. With no
     * text to show, the dialog is dismissed rather than left blank, and the system is asked at once.
     */
    private void checkDialogShowText(@NonNull PermissionActivity context, Dialog dialog) {
        if (deniedCount == 0) {
            if (!TextUtils.isEmpty(firstText)) {
                if (dialog instanceof UIOneBtnPermissionDialog) {
                    ((UIOneBtnPermissionDialog) dialog).setMessage(firstText);
                } else if (dialog instanceof  UITwoBtnPermissionDialog) {
                    ((UITwoBtnPermissionDialog) dialog).setMessage(firstText);
                }
            } else {
                dialog.dismiss();
                mPermissionRequest.proceed();
            }
        } else {
            if (!TextUtils.isEmpty(retryText)) {
                if (dialog instanceof UIOneBtnPermissionDialog) {
                    ((UIOneBtnPermissionDialog) dialog).setMessage(retryText);
                } else if (dialog instanceof  UITwoBtnPermissionDialog) {
                    ((UITwoBtnPermissionDialog) dialog).setMessage(retryText);
                }
            } else {
                dialog.dismiss();
                mPermissionRequest.proceed();
            }
        }
    }

    void needWithTwoBtnDialog(@NonNull PermissionActivity context) {
        // Same flow as needWithOneBtnDialog plus a negative button; used for the first prompt when
        // firstTwoBtn is set, and always for the retry prompt.
        final UITwoBtnPermissionDialog dialog = new UITwoBtnPermissionDialog(context);
        dialog.setCallback(new UIDialogListener() {
            @Override
            public void refuse() {
                mPermissionRequest.refuse();
            }

            @Override
            public void allow() {
                mPermissionRequest.proceed();
            }

            @Override
            public void dismiss() {
            }

            @Override
            public boolean handleMessage(@NonNull Message message) {
                return false;
            }
        });
        dialog.show();
        if (!TextUtils.isEmpty(positiveText)) {
            dialog.setPositiveButtonText(positiveText);
        }
        // Like positiveText, negativeText is empty only after a parse failure.
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setNegativeButtonText(negativeText);
        }

        checkDialogShowText(context, dialog);
    }

    /**
     * Links dialog buttons to the request: refuse and cancel both report a denial, and proceed
     * calls ActivityCompat.requestPermissions with REQUEST_NEED, so the answer comes back to
     * onRequestPermissionsResult. Each call does nothing once the weakly held activity is gone.
     */
    public class NeedPermissionRequest implements PermissionRequest {
        public final WeakReference<PermissionActivity> weakTarget;

        public NeedPermissionRequest( PermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void refuse() {
            PermissionActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }

        @Override
        public void proceed() {
            PermissionActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEED, REQUEST_NEED);
        }

        @Override
        public void cancel() {
            PermissionActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }

    /**
     * Each outcome method notifies CommonListenerUtils.getInstance() with element 0 of
     * PERMISSION_NEED only when the JSON parsed, then finishes the activity.
     */
    public void onNeverAskAgain() {
        // 拒绝后勾选了不再提示，本次捕获
        if (obj != null) {
            CommonListenerUtils.getInstance().onNeverAskAgain(PERMISSION_NEED[0]);
        }
        finish();
    }

    public void onPermissionDenied() {
        // 拒绝了次权限，本次捕获
        if (obj != null) {
            CommonListenerUtils.getInstance().onPermissionDenied(PERMISSION_NEED[0]);
        }
        finish();
    }

    public void onNeed() {
        if (obj != null) {
            CommonListenerUtils.getInstance().need(PERMISSION_NEED[0]);
        }
        finish();
    }

}
