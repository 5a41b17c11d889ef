/*
 * Runs one runtime-permission request inside a transparent activity and reports the outcome to the
 * CommonListenerUtils singleton. A caller starts it through startActivity with one permission
 * name, a JSON object of dialog texts and two flags. onCreate parses these, then
 * needWithPermissionCheck either reports success at once, shows an explanation dialog, opens a
 * system settings page, or reports never-ask-again. The dialog's allow button goes through
 * NeedPermissionRequest.proceed to the system request, whose answer lands in
 * onRequestPermissionsResult; settings pages come back through onActivityResult. Every outcome
 * path ends in onNeed, onPermissionDenied or onNeverAskAgain, and each of these finishes the
 * activity.
 */
package netease.permission.sdk.proxyactivity;

import android.Manifest;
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
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import netease.permission.sdk.PermissionRequest;
import netease.permission.sdk.PermissionUtils;
import netease.permission.sdk.R;
import com.netease.ntunisdk.callback.CommonListenerUtils;
import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.UITwoBtnPermissionDialog;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionActivity extends FragmentActivity {

    public final static String PERMISSION = "permission";

    public final static String JSON = "json";

    public final static String FIRST_TWO_BTN = "firstTwoBtn";

    public final static String SHOULD_RETRY = "shouldRetry";

    /**
     * Holds exactly the one permission passed in the intent; every check and callback reads index
     * 0.
     */
    private String[] PERMISSION_NEED;

    /**
     * The same code is used for the runtime request and for the settings pages; onActivityResult
     * does not check it.
     */
    private final int REQUEST_NEED = 1001;

    private NeedPermissionRequest mPermissionRequest = null;

    /**
     * Counts denials in this activity instance; zero selects firstText in checkDialogShowText, any
     * higher value selects retryText.
     */
    private int deniedCount = 0;

    /**
     * Picks the two-button or one-button dialog for the first explanation; the retry dialog is
     * always the two-button one.
     */
    private boolean firstTwoBtn;

    private boolean shouldRetry;

    private String firstText;
    private String retryText;
    private String positiveText;
    private String negativeText;

    /**
     * Stays null when parsing the JSON extra throws, and in that case the three outcome methods
     * finish without notifying the listener.
     */
    private JSONObject obj;

    public PermissionActivity() {
    }

    /**
     * Packs the arguments into extras under the public key constants that onCreate reads back; the
     * activity handles a single permission per launch.
     */
    public static void startActivity(Context context, String permission, String json, boolean firstTwoBtn, boolean shouldRetry) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        intent.putExtra(JSON, json);
        intent.putExtra(FIRST_TWO_BTN, firstTwoBtn);
        intent.putExtra(SHOULD_RETRY, shouldRetry);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //定制权限回调
        if(requestCode == REQUEST_NEED){
            //记录该权限已经请求过
            SPUtils.putBoolean(this,getKey(this),true);
            if (PermissionUtils.verifyPermissions(grantResults)) {
                //进了这个回调允许才会有true表示请求成功，拒绝为false
                onNeed();
            } else {
                // deniedCount counts denials. It also makes checkDialogShowText pick retryText over
                // firstText.
                deniedCount ++;
                //请求权限失败
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, PERMISSION_NEED)) {
                    // Trace with shouldRetry true: the first denial raises deniedCount from 0 to
                    // 1, the two-button dialog is built while it is 1 so it shows retryText, then
                    // it becomes 2; a second denial makes it 3 and goes to onPermissionDenied.
                    if(deniedCount == 1){
                        if(shouldRetry){
                            needWithTwoBtnDialog(this);
                            // Raising deniedCount to 2 sends a denial after the retry dialog to the else
                            // branch and onPermissionDenied, so the retry is offered at most once.
                            deniedCount ++;
                        } else {
                            onPermissionDenied();
                        }
                    } else {
                        onPermissionDenied();
                    }
                } else {
                    // No rationale after a denial means the system will not show its prompt again,
                    // so this reports never-ask-again instead of a plain denial.
                    onNeverAskAgain();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the activity a full-screen, title-less, transparent host so only the dialogs and
        // system prompts are seen; requestFeature has to run before any content is set.
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        String permission = intent.getStringExtra(PERMISSION);
        String json = intent.getStringExtra(JSON);
        // Defaults when the extras are missing: a two-button first dialog and no retry.
        firstTwoBtn = intent.getBooleanExtra(FIRST_TWO_BTN, true);
        shouldRetry = intent.getBooleanExtra(SHOULD_RETRY, false);

        try {
            // If the JSON string cannot be parsed, the exception is caught below, the texts stay
            // null and obj stays null; a null firstText then makes checkDialogShowText skip the
            // dialog and request at once.
            obj = new JSONObject(json);
            firstText = obj.optString("firstText");//第一次弹窗提示
            retryText = obj.optString("retryText");//第二次弹窗提示
            positiveText = obj.optString("positiveText");
            negativeText = obj.optString("negativeText");

            // An empty retryText falls back to firstText, so a retry dialog shows the first
            // message rather than nothing.
            if (TextUtils.isEmpty(retryText)) {
                retryText = firstText;
            }

            if (TextUtils.isEmpty(positiveText)) {
                // Default button labels apply only when the JSON was parsed but left them empty.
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
            // Wraps the single name into the array form that the PermissionUtils checks and
            // ActivityCompat.requestPermissions take.
            PERMISSION_NEED = new String[]{permission};
        }
        needWithPermissionCheck(this);
    }

    /*
     * handle the system setting permission result
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two settings-page permissions expect a result here; for any other permission
        // the result is ignored.
        if(isSensitivePermission(PERMISSION_NEED[0])){
            onActivityResult(this);
        }
    }

    private boolean isSensitivePermission(String permission) {
        return TextUtils.equals(permission,Manifest.permission.WRITE_SETTINGS) || TextUtils.equals(permission,Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * Settings pages return no grant result, so canWrite and canDrawOverlays decide the outcome. A
     * refusal here also counts in deniedCount.
     */
    void onActivityResult(PermissionActivity target) {
        if(TextUtils.equals(PERMISSION_NEED[0],Manifest.permission.WRITE_SETTINGS)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Either the normal permission check or Settings.System.canWrite counts as
                // granted; a refusal counts as a denial, not never-ask-again.
                if(PermissionUtils.hasSelfPermissions(target,PERMISSION_NEED[0]) || Settings.System.canWrite(target)){
                    target.onNeed();
                }else{
                    deniedCount ++;
                    target.onPermissionDenied();
                }
            }
        }
        if(TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.SYSTEM_ALERT_WINDOW)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Same as above for overlays, with Settings.canDrawOverlays as the fallback check.
                if(PermissionUtils.hasSelfPermissions(target,PERMISSION_NEED) || Settings.canDrawOverlays(target)){
                    target.onNeed();
                }else{
                    deniedCount ++;
                    target.onPermissionDenied();
                }
            }
        }
    }

    /*
     * Check the permission and request it if needed
     */

    void needWithPermissionCheck(@NonNull PermissionActivity target) {
        // Created once and reused, so every dialog opened during this activity's life shares the
        // same request object.
        if (mPermissionRequest == null) {
            mPermissionRequest = new NeedPermissionRequest(target);
        }
        //需要检测写入和SYSTEM_ALERT_WINDOW权限 需要特殊处理
        if(isSensitivePermission(PERMISSION_NEED[0])){
            requestSensitivePermission(target);
        } else {
            requestNormalPermission(target);
        }
    }

    /*
     * 需要检测写入和SYSTEM_ALERT_WINDOW权限 需要特殊处理
     * 这两种权限需进入Settings.ACTION_MANAGE_WRITE_SETTINGS/Settings.ACTION_MANAGE_OVERLAY_PERMISSION设置页，结果在onActivityResult中处理。
     */
    protected void requestSensitivePermission(@NonNull PermissionActivity target){
        if(TextUtils.equals(PERMISSION_NEED[0],Manifest.permission.WRITE_SETTINGS)){
            requestWriteSettingsPermission(target);
        }
        if(TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.SYSTEM_ALERT_WINDOW)){
            requestSystemAlertWindow(target);
        }
    }

    protected void requestWriteSettingsPermission(@NonNull PermissionActivity target){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限，如果有权限就走定制权限回调用的权限回调、没有请求权限，用定制权限回调
            if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED) || Settings.System.canWrite(target)) {
                target.onNeed();
            } else {
                // When a rationale is due, the dialog's allow button still goes through proceed,
                // that is ActivityCompat.requestPermissions, so that answer arrives in
                // onRequestPermissionsResult, not onActivityResult.
                if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEED)) {
                    if(firstTwoBtn){
                        needWithTwoBtnDialog(target);
                    } else {
                        needWithOneBtnDialog(target);
                    }
                } else {
                    // The package URI opens the settings page for this app only; the user's choice
                    // is read back in onActivityResult.
                    target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + target.getPackageName())), REQUEST_NEED);
                }
            }
        } else if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED)) {
            // 6.0以下在安装时授予，无设置页可去
            target.onNeed();
        } else {
            target.onPermissionDenied();
        }
    }

    protected void requestSystemAlertWindow(@NonNull PermissionActivity target){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限，如果有权限就走定制权限回调用的权限回调、没有请求权限，用定制权限回调
            if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED) || Settings.canDrawOverlays(target)) {
                target.onNeed();
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEED)) {
                    if(firstTwoBtn){
                        needWithTwoBtnDialog(target);
                    } else {
                        needWithOneBtnDialog(target);
                    }
                } else {
                    // Opens the overlay settings page for this app; onActivityResult then checks
                    // canDrawOverlays.
                    target.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + target.getPackageName())), REQUEST_NEED);
                }
            }
        } else if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED)) {
            // 6.0以下在安装时授予，无设置页可去
            target.onNeed();
        } else {
            target.onPermissionDenied();
        }
    }

    protected void requestNormalPermission(@NonNull PermissionActivity target){
        //判断是否有权限，如果有权限就走定制权限回调用的权限回调、没有请求权限，用定制权限回调
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED)) {
            target.onNeed();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEED)) {
                if(firstTwoBtn){
                    needWithTwoBtnDialog(target);
                } else {
                    needWithOneBtnDialog(target);
                }
            } else {
                //定制权限回调第二次就不弹了
                if(!SPUtils.getBoolean(target,getKey(target),false)){
                    if(firstTwoBtn){
                        needWithTwoBtnDialog(target);
                    } else {
                        needWithOneBtnDialog(target);
                    }
                } else {
                    target.onNeverAskAgain();
                }
            }
        }
    }

    private String getKey(@NonNull PermissionActivity target){
        // Builds a per-permission preference key, the resource string followed by the array text,
        // for example ending in "[android.permission.CAMERA]".
        return target.getString(R.string.has_request_permission)+ Arrays.toString(PERMISSION_NEED);
    }

    /*
    * 权限说明对话框
    */

    void needWithOneBtnDialog(@NonNull final PermissionActivity target) {
        // Allow leads to the system request and refuse reports a denial and finishes; dismissing
        // the dialog by other means does nothing.
        final UIOneBtnPermissionDialog confirmDialog = new UIOneBtnPermissionDialog(target);
        confirmDialog.setCallback(new UIDialogListener() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }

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
        });
        // The dialog is shown before its texts are set, so checkDialogShowText may dismiss it
        // right after it appears.
        confirmDialog.show();
        if (!TextUtils.isEmpty(positiveText)) {
            confirmDialog.setButtonText(positiveText);
        }
        checkDialogShowText(target,confirmDialog);
    }

    /**
     * Round 0 (deniedCount == 0) uses firstText and every later round uses retryText. An empty text
     * dismisses the dialog right after it was shown and asks the system at once.
     */
    private void checkDialogShowText(@NonNull final PermissionActivity target,final Dialog confirmDialog){
        if (deniedCount == 0) {
            if (!TextUtils.isEmpty(firstText)) {
                if(confirmDialog instanceof UIOneBtnPermissionDialog){
                    ((UIOneBtnPermissionDialog)confirmDialog).setMessage(firstText);
                } else if(confirmDialog instanceof UITwoBtnPermissionDialog){
                    ((UITwoBtnPermissionDialog)confirmDialog).setMessage(firstText);
                }
            } else {
                // Dismissing before proceed keeps the empty dialog from staying behind the system
                // prompt.
                confirmDialog.dismiss();
                mPermissionRequest.proceed();
            }
        } else {
            if (!TextUtils.isEmpty(retryText)) {
                if(confirmDialog instanceof UIOneBtnPermissionDialog){
                    ((UIOneBtnPermissionDialog)confirmDialog).setMessage(retryText);
                } else if(confirmDialog instanceof UITwoBtnPermissionDialog){
                    ((UITwoBtnPermissionDialog)confirmDialog).setMessage(retryText);
                }
            } else {
                confirmDialog.dismiss();
                mPermissionRequest.proceed();
            }
        }
    }

    void needWithTwoBtnDialog(@NonNull final PermissionActivity target) {
        // Same wiring as the one-button dialog, with both button labels taken from the parsed or
        // default texts.
        final UITwoBtnPermissionDialog confirmDialog = new UITwoBtnPermissionDialog(target);
        confirmDialog.setCallback(new UIDialogListener() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }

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
        });
        confirmDialog.show();
        if (!TextUtils.isEmpty(positiveText)) {
            confirmDialog.setPositiveButtonText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            confirmDialog.setNegativeButtonText(negativeText);
        }
        checkDialogShowText(target,confirmDialog);
    }

    /**
     * Holds the activity weakly, so each call becomes a no-op once the activity is gone; as an
     * inner class it reads the outer PERMISSION_NEED.
     */
    public class NeedPermissionRequest implements PermissionRequest {
        public final WeakReference<PermissionActivity> weakTarget;

        public NeedPermissionRequest(@NonNull PermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void refuse() {
            PermissionActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onPermissionDenied();
        }

        @Override
        public void proceed() {
            PermissionActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // The grant or denial comes back in onRequestPermissionsResult under REQUEST_NEED.
            ActivityCompat.requestPermissions(target, PERMISSION_NEED, REQUEST_NEED);
        }

        @Override
        public void cancel() {
            PermissionActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancel reports the same outcome as refuse.
            target.onPermissionDenied();
        }
    }

    /**
     * Each of the three outcome methods passes the permission name to the listener only when the
     * JSON was parsed, then always finishes the activity.
     */
    public void onNeverAskAgain(){
        if(obj != null){
            CommonListenerUtils.getInstance().onNeverAskAgain(PERMISSION_NEED[0]);
        }
        finish();
    }

    public void onPermissionDenied(){
        if(obj != null){
            CommonListenerUtils.getInstance().onPermissionDenied(PERMISSION_NEED[0]);
        }
        finish();
    }

    /**
     * Success path, reached after a grant from the runtime prompt, from a settings page, or when
     * the permission was already held.
     */
    public void onNeed(){
        if(obj != null){
            CommonListenerUtils.getInstance().need(PERMISSION_NEED[0]);
        }
        finish();
    }
}
