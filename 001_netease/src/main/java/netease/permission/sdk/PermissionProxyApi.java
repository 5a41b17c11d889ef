/*
 * Drives one runtime permission request, the camera permission set in sdkOnCreate, through reason
 * dialogs, the system prompt and the settings page, then reports granted, denied or
 * never-ask-again through CommonListenerUtils. start() leads to sdkOnCreate, which loads dialog
 * texts from a JSON config and calls needWithPermissionCheck; that method picks a path from the
 * current grant state and from flags kept in SPUtils. Dialog buttons act through
 * NeedPermissionRequest, whose proceed() opens the system prompt. Its answer returns to
 * sdkOnRequestPermissionsResult and a return from settings to sdkOnActivityResult, both matched by
 * REQUEST_NEED. myCtx must be an Activity, because the prompt and settings paths cast it.
 */
package netease.permission.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import com.netease.ntunisdk.callback.CommonListenerUtils;
import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.UITwoBtnPermissionDialog;
import netease.permission.sdk.dialog.callback.UIDialogListener;
import netease.permission.sdk.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionProxyApi extends SdkBase {


    /**
     * Permissions requested together; only element 0 chooses the sensitive path and names the
     * permission in callbacks. Arrays.toString of this array, such as
     * "[android.permission.CAMERA]", ends every SPUtils key, so the flags are kept per permission
     * set.
     */
    private String[] PERMISSION_NEED;
    /**
     * One request code serves both the system prompt and the return from the settings page, so
     * both result hooks match on it.
     */
    private final int REQUEST_NEED = 1009;
    /**
     * Created by needWithPermissionCheck and used by every dialog button, so it must exist before
     * any button is pressed.
     */
    private NeedPermissionRequest mPermissionRequest = null;
    private int deniedCount = 0; // 权限申请被拒绝的次数，用于决定展示首次文案还是重试文案
    /**
     * Parsed config; it stays null if parsing fails, and the three result callbacks then only log.
     */
    private JSONObject obj;
    private String firstText;
    private String retryText;
    private String positiveText;
    private String negativeText;
    /**
     * Chooses the two-button reason dialog over the one-button dialog; sdkOnCreate sets it to
     * true.
     */
    private boolean firstTwoBtn;
    public static final String FIRST_TWO_BTN = "firstTwoBtn";
    /**
     * Read only on a first denial that still allows a rationale.
     */
    private boolean shouldRetry;  //  是否允许重试机会，默认允许。
    public static final String SHOULD_RETRY = "shouldRetry";
    public static final String PERMISSION = "PERMISSION_PROXY_API_NAME";
    public static final String JSON = "PERMISSION_PROXY_API_JSON";
    /**
     * needWithPermissionCheck stores it, and it is also the default when that stored value is read
     * back.
     */
    private boolean isShowReasonDialog = true; // 是否展示默认申请理由弹窗
    public PermissionProxyApi(Context context) {
        super(context);
    }

    private String TAG = PermissionProxyApi.class.getSimpleName();

    /**
     * Runs the sdkOnCreate setup with an empty Bundle, which starts the permission request at
     * once.
     */
    public void start() {
        Bundle bundle = new Bundle();
        sdkOnCreate(bundle);

    }

    /**
     * 对应于Activity{@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * <p>
     * - 如果权限已授予，则会调用{@link PermissionProxyApi#onNeed()}
     * - 如果用户第一次拒绝且没有勾选"不再询问"，允许重试时再次弹出理由弹窗，否则调用{@link PermissionProxyApi#onPermissionDenied()}
     * - 如果用户拒绝并勾选了"不再询问"，根据{@link PermissionProxyApi#isShowReasonDialog}弹出去设置页弹窗或直接跳转设置页
     */
    public void sdkOnRequestPermissionsResult(final int requestCode,
                                              String[] permissions,
                                              int[] grantResults) {
        // The parent and SdkMgr see the result first; the switch below handles only REQUEST_NEED
        // and ignores other codes.
        super.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("perm_dev", "handleOnRequestPermissionsResult");
        switch (requestCode) {
            case REQUEST_NEED:
                // Marks this permission set as asked at least once under getKey, which is how
                // requestNormalPermission tells a first request from a blocked one.
                SPUtils.putBoolean(myCtx, getKey(PermissionProxyApi.this), true);
                // When PermissionUtils.verifyPermissions accepts the results, the stored never-ask
                // flag is cleared so a later check starts from a plain state.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    HAS_BEEN_SET_NEVER_ASK_AGAIN = false;
                    SPUtils.putBoolean(myCtx, "HAS_BEEN_SET_NEVER_ASK_AGAIN"+"_"+ Arrays.toString(PERMISSION_NEED), HAS_BEEN_SET_NEVER_ASK_AGAIN);
                    onNeed();
                } else {
                    // Worked through: the first denial makes deniedCount 1 and offers one retry, then
                    // deniedCount jumps to 2, so a second denial makes it 3 and reports a denial.
                    deniedCount++;
                    HAS_BEEN_SET_NEVER_ASK_AGAIN = false;
                    SPUtils.putBoolean(myCtx, "HAS_BEEN_SET_NEVER_ASK_AGAIN"+"_"+ Arrays.toString(PERMISSION_NEED), HAS_BEEN_SET_NEVER_ASK_AGAIN);
                    // A rationale still being allowed means the user denied without blocking
                    // future prompts; false after a denial is treated as never-ask-again.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(
                            (Activity) myCtx, PERMISSION_NEED)) {
                        //点击权限拒绝
                        if (deniedCount == 1) {
                            if (shouldRetry) {
                                needWithTwoBtnDialog(PermissionProxyApi.this);  //  点了之后再跳系统框
                                // Incremented after the dialog has picked its text, so the retry
                                // dialog shows retryText while deniedCount is 1, and any later denial
                                // skips the retry branch.
                                deniedCount++;
                            } else {
                                // With retries turned off, the first denial is final.
                                onPermissionDenied();
                            }
                        } else {
                            //重试后仍被拒绝
                            onPermissionDenied();
                        }
                    }else {  //点击拒绝并禁止再次申请
                        // The flag is stored before it is read back below, so the choice between
                        // the settings dialog and a direct jump depends on the stored
                        // reason-dialog setting.
                        HAS_BEEN_SET_NEVER_ASK_AGAIN = true;
                        SPUtils.putBoolean(myCtx, "HAS_BEEN_SET_NEVER_ASK_AGAIN"+"_"+ Arrays.toString(PERMISSION_NEED), HAS_BEEN_SET_NEVER_ASK_AGAIN);
                        if (SPUtils.getBoolean(myCtx,
                                "HAS_BEEN_SET_NEVER_ASK_AGAIN"+"_"+ Arrays.toString(PERMISSION_NEED), HAS_BEEN_SET_NEVER_ASK_AGAIN)
                                &&SPUtils.getBoolean(myCtx,
                                "reasonDialogFieldName"+ Arrays.toString(PERMISSION_NEED), isShowReasonDialog)) {
                            goToSettingPage(PermissionProxyApi.this);  //  弹出去设置页的弹窗
                        }else if(SPUtils.getBoolean(myCtx,
                                "HAS_BEEN_SET_NEVER_ASK_AGAIN"+"_"+ Arrays.toString(PERMISSION_NEED), HAS_BEEN_SET_NEVER_ASK_AGAIN)
                                && !SPUtils.getBoolean(myCtx,
                                "reasonDialogFieldName"+ Arrays.toString(PERMISSION_NEED), isShowReasonDialog)){
                            // With reason dialogs off, the settings page opens directly, and
                            // returning from it lands in sdkOnActivityResult.
                            UIUtils.goSetting((Activity) myCtx, REQUEST_NEED);
                        }
                        else {
                            onNeverAskAgain();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 从设置页返回（去设置页时的REQUEST_NEED）：按当前是否已授权回调
     */
    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Covers the settings page and the ACTION_MANAGE screens, all started with REQUEST_NEED;
        // if the permission is still missing, it is reported as never-ask-again rather than as a
        // plain denial.
        super.sdkOnActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEED) {
            if (PermissionUtils.hasSelfPermissions(myCtx, PERMISSION_NEED)) {
                onNeed();
            } else {
                onNeverAskAgain();
            }
        }
    }

    /**
     * The SdkBase account, order and channel hooks are empty or return null; only the lifecycle
     * and permission hooks do any work.
     */
    @Override
    public void init(OnFinishInitListener listener) {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public void openManager() {

    }

    @Override
    public String getChannel() {
        return null;
    }

    public void sdkOnCreate(Bundle savedInstanceState) {
        super.sdkOnCreate(savedInstanceState);
        Log.d(TAG, "sdkOnCreate");

        // Both flags are set on every create, before the config is parsed, and are not read from
        // it.
        firstTwoBtn = true;  //  默认true
        shouldRetry = true;  //  默认有重试机会
        //主动申请权限的配置
        String jsonStr = "{\"methodId\":\"requestPermission\",\"permissionName\":\"android.permission.CAMERA\",\"firstText\":\"为了避免帐号丢失，请授予相机的权限。\",\"retryText\":\"为了避免帐号丢失，请授予访问相机的权限。\",\"positiveText\":\"继续\",\"negativeText\":\"取消\"}";
        try {
            obj = new JSONObject(jsonStr);
            // 首次申请时展示的文案
            firstText = obj.optString("firstText");
            // 重试时展示的文案
            retryText = obj.optString("retryText");
            // 确认
            positiveText = obj.optString("positiveText");
            // 取消
            negativeText = obj.optString("negativeText");
            isShowReasonDialog = obj.optBoolean("isShowReasonDialog", true);//默认展示原因弹窗
            // An empty retryText falls back to firstText, so the retry dialog is not dismissed for
            // lack of text.
            if (TextUtils.isEmpty(retryText)) {
                retryText = firstText;
            }
            // Missing labels get defaults here, so the label guards in the dialog methods skip
            // only when parsing failed and the labels are still null.
            if (TextUtils.isEmpty(positiveText)) {
                positiveText = "继续";
            }
            if (TextUtils.isEmpty(negativeText)) {
                negativeText = "取消";
            }
        } catch (JSONException e) {
            // On a parse failure obj and the texts stay null, so checkDialogShowText dismisses
            // each dialog and the callbacks only log.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the config and before needWithPermissionCheck, which reads element 0 and
        // builds SPUtils keys from the array.
        PERMISSION_NEED = new String[]{
                "android.permission.CAMERA",
        };
        needWithPermissionCheck(this);
    }


    /**
     * 调用每个API的需求方案。
     */
    public void needWithPermissionCheck(PermissionProxyApi target) {
        // Built only on the first call, so a target passed in a later call does not replace the
        // one the request object holds.
        if (mPermissionRequest == null) {
            mPermissionRequest = new NeedPermissionRequest(target);
        }
        // Stored before branching, because the request and result paths read the reason-dialog
        // setting back from SPUtils, not from the field.
        SPUtils.putBoolean(myCtx, "reasonDialogFieldName"+ Arrays.toString(PERMISSION_NEED), isShowReasonDialog);
        if (isSensitivePermission(PERMISSION_NEED[0])) {
            requestSensitivePermission(target);
        } else {
            requestNormalPermission(target);
        }
    }

    /**
     * 除了普通权限以外的其他的敏感权限申请，暂时有如下两个。
     */
    private boolean isSensitivePermission(String permission) {
        // Only these two have their own settings screens; any other permission, the camera
        // included, goes through the normal runtime prompt.
        return TextUtils.equals(permission, Manifest.permission.WRITE_SETTINGS) || TextUtils.equals(permission, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * 请求敏感权限
     */
    protected void requestSensitivePermission(PermissionProxyApi target) {
        // Both checks run, but element 0 can match at most one of them.
        if (TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.WRITE_SETTINGS)) {
            requestWriteSettingsPermission(target);
        }
        if (TextUtils.equals(PERMISSION_NEED[0], Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            requestSystemAlertWindow(target);
        }
    }

    /**
     * 请求修改系统设置权限
     */
    protected void requestWriteSettingsPermission(PermissionProxyApi target) {
        // Below Android 6.0 it returns without any callback, so the listener hears nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //系统版本低于6.0，不需要动态申请权限
            return;
        }
        // Either the runtime check or Settings.System.canWrite counts as granted. Without a
        // rationale, the system write-settings screen opens for this package, and its return
        // reaches sdkOnActivityResult.
        if (!PermissionUtils.hasSelfPermissions(myCtx, PERMISSION_NEED) && !Settings.System.canWrite(myCtx)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(
                    (Activity) myCtx, PERMISSION_NEED)) {
                //需要向用户解释、说明申请权限的理由
                if (firstTwoBtn) {
                    needWithTwoBtnDialog(target);
                } else {
                    needWithOneBtnDialog(target);
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + myCtx.getPackageName()));
                ((Activity) myCtx).startActivityForResult(intent, REQUEST_NEED);
            }
        } else {
            //已经拥有修改系统设置权限，执行具体的操作
            target.onNeed();
        }
    }

    /**
     * 请求显示在上层权限
     */
    protected void requestSystemAlertWindow(PermissionProxyApi target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //系统版本低于6.0，不需要动态申请权限
            return;
        }
        // Same flow as the write-settings path, using Settings.canDrawOverlays and the overlay
        // permission screen.
        if (!PermissionUtils.hasSelfPermissions(myCtx, PERMISSION_NEED) && !Settings.canDrawOverlays(myCtx)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(
                    (Activity) myCtx, PERMISSION_NEED)) {
                //需要向用户解释、说明申请权限的理由
                if (firstTwoBtn) {
                    needWithTwoBtnDialog(target);
                } else {
                    needWithOneBtnDialog(target);
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + myCtx.getPackageName()));
                ((Activity) myCtx).startActivityForResult(intent, REQUEST_NEED);
            }
        } else {
            //已经拥有显示在上层权限，执行具体的操作
            target.onNeed();
        }
    }

    /**
     * 请求普通权限
     */
    protected void requestNormalPermission(PermissionProxyApi target) {
        // The order matters: an existing grant wins, then a rationale, then the stored
        // asked-before flag decides between a first reason dialog and the handling for a blocked
        // permission.
        if (PermissionUtils.hasSelfPermissions(myCtx, PERMISSION_NEED)) {
            //已经拥有need权限，执行具体的操作
            target.onNeed();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale
                ((Activity) myCtx, PERMISSION_NEED)) {
            //用户之前拒绝过need权限,需要向用户解释、说明申请权限的理由
            if (firstTwoBtn) {
                needWithTwoBtnDialog(target);
            } else {
                needWithOneBtnDialog(target);
            }
        } else {  //  系统不要求展示理由
            //判断当前need是否权限申请过， 没申请过-> 展示原因弹窗
            if(!SPUtils.getBoolean(myCtx,getKey(target),false)){
               // With reason dialogs off, a first request goes straight to the system prompt.
               if(!SPUtils.getBoolean(myCtx,
                        "reasonDialogFieldName"+ Arrays.toString(PERMISSION_NEED), isShowReasonDialog)){
                   mPermissionRequest.proceed();
                   return;
               }
                if (firstTwoBtn) {
                    needWithTwoBtnDialog(target);
                } else {
                    needWithOneBtnDialog(target);
                }
            }else{  //  权限申请过
                //禁止再次申请，弹框 -> 去权限页
                if(SPUtils.getBoolean(myCtx,
                        "HAS_BEEN_SET_NEVER_ASK_AGAIN"+"_"+ Arrays.toString(PERMISSION_NEED), HAS_BEEN_SET_NEVER_ASK_AGAIN)
                        &&SPUtils.getBoolean(myCtx,
                        "reasonDialogFieldName"+ Arrays.toString(PERMISSION_NEED), isShowReasonDialog)){
                    //需要展示原因弹窗 & 禁止再次申请
                    goToSettingPage(target);
                }
                //不需要展示原因弹窗 & 禁止再次申请 --> 直接跳转设置页
                else if(SPUtils.getBoolean(myCtx,
                        "HAS_BEEN_SET_NEVER_ASK_AGAIN"+"_"+ Arrays.toString(PERMISSION_NEED), HAS_BEEN_SET_NEVER_ASK_AGAIN)
                        &&!SPUtils.getBoolean(myCtx,
                        "reasonDialogFieldName"+ Arrays.toString(PERMISSION_NEED), isShowReasonDialog)){
                    // For example, a stored flag of true with the reason setting false opens
                    // settings directly; a flag of true with the setting true shows the settings
                    // dialog instead.
                    UIUtils.goSetting((Activity) myCtx, REQUEST_NEED);
                }
                else{
                    // Reached when the set was asked before, no rationale is allowed and no
                    // never-ask flag is stored; it is reported as never-ask-again.
                    target.onNeverAskAgain();
                }
            }
        }
    }



    private String getKey(final PermissionProxyApi target) {
        // The key is the string resource followed by the bracketed permission list, so each
        // permission set has its own asked-before flag.
        return myCtx.getString(R.string.has_request_permission) + Arrays.toString(PERMISSION_NEED);
    }

    /**
     * @param target 只有申请权限理由的一个弹窗，点确定直接申请权限
     * 当权限申请之前被拒绝时，需要重新申请前，提示指定文案
     */
    void needWithOneBtnDialog(PermissionProxyApi target) {
        // Allow opens the system prompt through mPermissionRequest; refuse reports a denial.
        UIOneBtnPermissionDialog uiOneBtnPermissionDialog = new UIOneBtnPermissionDialog(myCtx);
        uiOneBtnPermissionDialog.setCallback(new UIDialogListener() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }

            @Override
            public void allow() {
                mPermissionRequest.proceed();
            }

            @Override
            public void refuse() {
                mPermissionRequest.refuse();
            }

            @Override
            public void dismiss() {

            }
        });
        uiOneBtnPermissionDialog.show();
        // The label is applied after show(), and checkDialogShowText then sets the message or
        // dismisses the dialog.
        if (!TextUtils.isEmpty(positiveText)) {
            uiOneBtnPermissionDialog.setButtonText(positiveText);
        }
        checkDialogShowText(target, uiOneBtnPermissionDialog);
    }

    /**
     * 针对不同的权限申请请求次数，来显示不同的理由，如果不显示的话直接dismiss即可
     */
    private void checkDialogShowText(PermissionProxyApi target, Dialog dialog) {
        // deniedCount 0 means no denial yet and uses firstText; any later count uses retryText.
        if (deniedCount == 0) {
            if (!TextUtils.isEmpty(firstText)) {
                if (dialog instanceof UIOneBtnPermissionDialog) {
                    ((UIOneBtnPermissionDialog) dialog).setMessage(firstText);
                } else if (dialog instanceof UITwoBtnPermissionDialog) {
                    ((UITwoBtnPermissionDialog) dialog).setMessage(firstText);
                }
            } else {
                // With no text, the dialog that is already showing is closed again, and nothing is
                // requested or reported from here.
                dialog.dismiss();
            }
        } else {
            if (!TextUtils.isEmpty(retryText)) {
                if (dialog instanceof UIOneBtnPermissionDialog) {
                    ((UIOneBtnPermissionDialog) dialog).setMessage(retryText);
                } else if (dialog instanceof UITwoBtnPermissionDialog) {
                    ((UITwoBtnPermissionDialog) dialog).setMessage(retryText);
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * 点击去设置页
     */
    void goToSettingPage(PermissionProxyApi target) {
        // The texts here are fixed and ignore the configured labels. Quit reports never-ask-again;
        // Go Setting's return reaches sdkOnActivityResult.
        UITwoBtnPermissionDialog uiTwoBtnPermissionDialog = new UITwoBtnPermissionDialog(myCtx);
        uiTwoBtnPermissionDialog.setCallback(new UIDialogListener() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }

            @Override
            public void allow() {
                UIUtils.goSetting((Activity) myCtx, REQUEST_NEED);
            }

            @Override
            public void refuse() {
                dismiss();
                target.onNeverAskAgain();
            }

            @Override
            public void dismiss() {

            }
        });
        uiTwoBtnPermissionDialog.show();
        uiTwoBtnPermissionDialog.setMessage("Go To Setting Page");
        uiTwoBtnPermissionDialog.setPositiveButtonText("Go Setting");
        uiTwoBtnPermissionDialog.setNegativeButtonText("Quit");
    }

    /**
     * @param target 有申请权限理由的第一个弹窗，点继续进行下一步申请
     */
    void needWithTwoBtnDialog(PermissionProxyApi target) {
        // Same wiring as the one-button dialog, with both button labels taken from the config.
        UITwoBtnPermissionDialog uiTwoBtnPermissionDialog = new UITwoBtnPermissionDialog(myCtx);
        uiTwoBtnPermissionDialog.setCallback(new UIDialogListener() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }

            @Override
            public void allow() {
                mPermissionRequest.proceed();
            }

            @Override
            public void refuse() {
                mPermissionRequest.refuse();
            }

            @Override
            public void dismiss() {

            }
        });
        uiTwoBtnPermissionDialog.show();
        if (!TextUtils.isEmpty(positiveText)) {
            uiTwoBtnPermissionDialog.setPositiveButtonText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            uiTwoBtnPermissionDialog.setNegativeButtonText(negativeText);
        }
        checkDialogShowText(target, uiTwoBtnPermissionDialog);
    }

    /**
     * In-memory copy of the stored never-ask flag; it is also passed as the default when that flag
     * is read from SPUtils.
     */
    public boolean HAS_BEEN_SET_NEVER_ASK_AGAIN = false;

    /**
     * As an inner class it reads the outer myCtx and PERMISSION_NEED directly; the weak target
     * only decides whether anything happens and receives the denial callbacks.
     */
    public class NeedPermissionRequest implements PermissionRequest {

        public final WeakReference<PermissionProxyApi> weakTarget;

        public NeedPermissionRequest(PermissionProxyApi target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
            PermissionProxyApi target = weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancel and refuse both report a denial.
            target.onPermissionDenied();
        }

        @Override
        public void proceed() {
            // The system's answer comes back to sdkOnRequestPermissionsResult under REQUEST_NEED.
            PermissionProxyApi target = weakTarget.get();
            if (target == null) {
                return;
            }
            //弹出系统权限申请框
            ActivityCompat.requestPermissions(((Activity) myCtx),
                    PERMISSION_NEED, REQUEST_NEED);
        }

        @Override
        public void refuse() {
            PermissionProxyApi target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onPermissionDenied();
        }
    }

    /**
     * 用户拒绝权限并禁止再次询问
     */
    public void onNeverAskAgain() {
        // Callbacks go to CommonListenerUtils only when the config was parsed, and they name only
        // the first permission; the log line is written in either case.
        if (obj != null) {
            CommonListenerUtils.getInstance().onNeverAskAgain(PERMISSION_NEED[0]);
        }
        Log.e("perm_dev", "onNeverAskAgain");
    }

    /**
     * 申请权限被拒绝
     */
    public void onPermissionDenied() {
        if (obj != null) {
            CommonListenerUtils.getInstance().onPermissionDenied(PERMISSION_NEED[0]);
        }
        Log.e("perm_dev", "onPermissionDenied");
    }

    /**
     * 已获得所需权限
     */
    public void onNeed() {
        if (obj != null) {
            CommonListenerUtils.getInstance().need(PERMISSION_NEED[0]);
        }

        Log.e("perm_dev", "onNeed");
    }

}
