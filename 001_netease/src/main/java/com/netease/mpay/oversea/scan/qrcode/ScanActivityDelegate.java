/*
 * Runs a QR scanning screen inside a host Activity. onCreate reads a callback id and an options id
 * from the launch Intent, looks both up in ScannerRegistry, inflates the layout and checks camera
 * permission; the scanner itself is built only once permission is granted. Each decoded text is
 * matched against the configured pattern. Matches go to the server through ScanRequestTask, and
 * the reply either opens the login confirmation or stores token and session key in PayState before
 * handing the data to the pay callback. Non-matching text goes to an external callback or to a
 * retry dialog, while lifecycle methods pause and resume the camera.
 */
package com.netease.mpay.oversea.scan.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.netease.codescanner.CodeScanConfig;
import com.netease.codescanner.CodeScanner;
import com.netease.codescanner.camera.CameraConfigurationManager;
import com.netease.codescanner.widget.ViewfinderView;
import com.netease.mpay.oversea.scan.QrScannerActivity;
import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.ScanConfig;
import com.netease.mpay.oversea.scan.ScanFeedback;
import com.netease.mpay.oversea.scan.PayState;
import com.netease.mpay.oversea.scan.ScannerCallback;
import com.netease.mpay.oversea.scan.ScannerOptions;
import com.netease.mpay.oversea.scan.ScannerRegistry;
import com.netease.mpay.oversea.scan.internal.ScanRequestTask;
import com.netease.mpay.oversea.scan.internal.model.ScanApiResult;
import com.netease.mpay.oversea.scan.widgets.PermissionRequester;
import com.netease.mpay.oversea.scan.widgets.ProgressView;
import com.netease.mpay.oversea.scan.widgets.ScanDialogs;
import com.netease.mpay.oversea.scan.widgets.TitleBarView;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.tools.Logging;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivityDelegate extends BaseScanDelegate {

    /**
     * Holds the text of a code that passed the pattern check; only parseQrResult creates one.
     */
    private class ScanResult {
        String rawText;

        ScanResult(String rawText) {
            this.rawText = rawText;
        }
    }

    /**
     * Null until startScanner runs after permission is granted; handleTouchEvent, onPause and
     * onResume check for null before using it.
     */
    private CodeScanner codeScanner;

    private boolean active = true;
    private ScannerCallback scannerCallback;
    private ScannerOptions scannerOptions;
    private Resources resources;
    private ScanDialogs dialogs;

    /**
     * Overwritten on every successful decode, and null when the latest decoded text did not match
     * the pattern.
     */
    private ScanResult lastResult;

    private ScanFeedback feedback;

    private PermissionRequester.PermissionCallback permissionCallback;
    /**
     * Passed to PermissionRequester; onRequestPermissionsResult treats a result under any other
     * code as a denial.
     */
    private final int permissionRequestCode = 1000;

    /**
     * Loaded from shared preferences and true until the first permission request is made. It
     * separates "never asked" from "permanently denied", because
     * shouldShowRequestPermissionRationale returns false in both cases.
     */
    private boolean firstRun = false;

    /**
     * Intent extra names written by launch and read back in onCreate and in the login branch of
     * the decode handler.
     */
    public static class ExtraKeys {
        public static String KEY_CALLBACK_ID = "callback_id";
        public static String KEY_CONFIRM_DATA = "confirm_data";
        public static String KEY_OPTION_ID = "option_id";
    }

    public ScanActivityDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Walks up the parent chain from target, adding each view's top relative to its parent, and
     * stops at the ancestor whose id is endId without adding that ancestor's own top. The result
     * is target's top relative to that ancestor; for example, a frame at 40 inside a container at
     * 100 gives 140. An ancestor with endId must exist in the chain.
     */
    private int sumTopOffset(View target, int endId) {
        int sum = 0;
        View v = target;
        while (v.getId() != endId) {
            sum += v.getTop();
            v = (View) v.getParent();
        }
        return sum;
    }

    /**
     * Horizontal counterpart of sumTopOffset, with the same stop rule and the same need for an
     * ancestor carrying endId.
     */
    private int sumLeftOffset(View target, int endId) {
        int sum = 0;

        View v = target;
        while (v.getId() != endId) {
            sum += v.getLeft();
            v = (View) v.getParent();
        }
        return sum;
    }

    /**
     * Returns false before the scanner exists, so touches are not consumed until startScanner has
     * run.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (null != codeScanner) {
            return codeScanner.onTouchEvent(event);
        }

        return false;
    }

    /**
     * The pattern is compiled on every call, and find accepts a match anywhere in the text, not
     * only a full match. Returning null marks the text as foreign, and the decode handler then
     * takes the external-callback or retry path.
     */
    private ScanResult parseQrResult(String rawResult) {

        ScanResult result = null;
        Pattern pattern = Pattern.compile(ScanConfig.getInstance().getConfig().qrCodePattern);
        if (pattern.matcher(rawResult).find()) {
            result = new ScanResult(rawResult);
        }

        return result;
    }

    /**
     * Any exception from the first startActivity, such as no activity handling the action, falls
     * back to the general settings screen.
     */
    private void openAppSettings() {
        try {
            // Open the specific App Info page:
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            // Open the generic Apps page:
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        }
    }

    /**
     * onCreate stops early when the callback id is 0, so callers must pass a non-zero registered
     * id. The option id is looked up as given, with 0 also used when the extra is absent.
     */
    public static void launch(Activity from, int callbackId, int optionId, String confirmText) {
        Intent intent = new Intent();
        intent.putExtra(ExtraKeys.KEY_CALLBACK_ID, callbackId);
        intent.putExtra(ExtraKeys.KEY_CONFIRM_DATA, confirmText);
        intent.putExtra(ExtraKeys.KEY_OPTION_ID, optionId);
        QrScannerActivity.launchScannerActivity(from, intent);
    }

    private void setupTitleBar(TitleBarView titleBarView) {

        ColorDrawable bg = new ColorDrawable(resources.getColor(R.color.netease_mpay_codescanner__titlebar_scanner_background));

        titleBarView.setTitleBarBackground(bg);
        titleBarView.setTitle(resources.getString(R.string.netease_mpay_oversea__codescanner_scan),
                resources.getColor(R.color.netease_mpay_codescanner__titlebar_scanner_font_color));
        // Routes through activity.onBackPressed rather than finish, so the title-bar button
        // follows the same back handling as the hardware key.
        titleBarView.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        }, R.drawable.netease_mpay_oversea_codescanner__ic_back,
                resources.getDrawable(R.drawable.netease_mpay_oversea_codescanner__scanner_back_background));
    }

    /**
     * Shows a one-button dialog. When repeatable, the button reads "scan again" and resumes
     * decoding in the same scanner session. Otherwise it reports cancellation, if a callback is
     * registered, and closes the screen.
     */
    private void showErrorDialog(String errorMessage, final boolean repeatable) {

        String btn0Text = resources.getString(R.string.netease_mpay_oversea__codescanner_ok);

        if (repeatable) {
            btn0Text = resources.getString(R.string.netease_mpay_oversea__codescanner_scan_repeat);
        }

        dialogs.showDialog(errorMessage, btn0Text, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (repeatable) {
                    codeScanner.resumeDecode();
                } else {
                    if (null != scannerCallback) {
                        scannerCallback.onScannerCancel();
                    }
                    activity.finish();
                }
            }
        }, null, false);
    }

    /**
     * Runs in onCreate and again after permission is granted, so startScanner finds its views in a
     * freshly set content view.
     */
    private void setupViews() {

        activity.setContentView(R.layout.netease_mpay_oversea_codescanner__scanner_layout);

        TitleBarView titleBarView = (TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__codescanner_titlebar);

        setupTitleBar(titleBarView);
    }

    /**
     * Builds the CodeScanner with its decode, error and initialization handlers, then installs a
     * preview-size chooser tied to the screen size.
     */
    private void startScanner() {

        feedback = new ScanFeedback(activity);

        CodeScanConfig codeScanConfig = new CodeScanConfig();
        codeScanConfig.decode_generateErrorPreview = true;
        final ProgressView progressView = (ProgressView) activity.findViewById(R.id.progress);

        codeScanner = new CodeScanner(activity, (SurfaceView) activity.findViewById(R.id.netease_mpay__scanner_codescanner_preview),
                (ViewfinderView) activity.findViewById(R.id.netease_mpay__scanner_codescanner_frame), codeScanConfig) {
            @Override
            protected void handleDecodeError(DecodeResult result) {
            }

            @Override
            protected void handleDecodeSuccess(DecodeResult result) {

                // Sound and vibration fire before the pattern check, so rejected codes give the
                // same feedback as accepted ones.
                feedback.playSound();
                feedback.vibrate();

                lastResult = parseQrResult(result.rawResult.getText());
                // A foreign code is handed to the external callback when one is registered, and
                // the screen closes; otherwise the user gets a retry dialog.
                if (null == lastResult) {
                    if (null != scannerOptions && null != scannerOptions.scannerExtQrCodeCallback) {
                        scannerOptions.scannerExtQrCodeCallback.onFetchQrCode(result.rawResult.getText());
                        activity.finish();
                    } else {
                        showErrorDialog(resources.getString(R.string.netease_mpay_oversea__codescanner_scan_error), true);
                    }
                } else {
                    // Matching text is sent to the server while progressView shows progress; the
                    // callbacks below decide what happens next.
                    new ScanRequestTask(activity, lastResult.rawText, progressView, new ServerApiCallback<ScanApiResult>() {
                        @Override
                        public void onSuccess(ScanApiResult result) {
                            // Only status 1 proceeds; every other status shows the outdated-code
                            // dialog with a retry.
                            if (1 == result.status) {
                                try {
                                    // The data must be JSON with an integer "type". If it is
                                    // malformed or the key is missing, a JSONException is thrown
                                    // and the generic error dialog offers a retry. Type 1 opens
                                    // the login confirmation with the confirm text from the launch
                                    // Intent, type 2 starts the pay hand-off, and any other value
                                    // takes no action.
                                    JSONObject jsonObject = new JSONObject(result.data);
                                    int type = jsonObject.getInt("type");

                                    if (type == 1) {
                                        LoginSuccessHandler.launch(activity, result.token, result.sessionKey, result.data, result.extra, activity.getIntent().getStringExtra(ExtraKeys.KEY_CONFIRM_DATA));
                                    } else if (type == 2) {
                                        // The static PayState fields are filled before
                                        // onScannerNeedPay runs, so the pay flow can read them
                                        // from inside the callback.
                                        PayState.token = result.token;
                                        PayState.sessionKey = result.sessionKey;
                                        scannerCallback.onScannerNeedPay(result.data);
                                        activity.finish();
                                    }
                                } catch (JSONException e) {
                                    showErrorDialog(resources.getString(R.string.netease_mpay_oversea__codescanner_network_err_others), true);
                                }
                            } else {
                                showErrorDialog(resources.getString(R.string.netease_mpay_oversea__codescanner_outdated_qrcode), true);
                            }
                        }

                        @Override
                        public void onFailure(int errorType, ApiError error) {
                            // The server's reason text is shown as is, with a retry.
                            showErrorDialog(error.reason, true);
                        }
                    }).execute();
                }
            }

            @Override
            public void onFatalError() {
                // The camera is paused first, and the non-repeatable dialog then cancels and
                // finishes on OK.
                codeScanner.pause();
                String err = resources.getString(R.string.netease_mpay_oversea__codescanner_err);
                showErrorDialog(err, false);
                Logging.log("QA:onFatalError:" + err);
            }

            @Override
            protected void onInitialized() {

                View previewFrame = activity.findViewById(R.id.netease_mpay__scanner_codescanner_frame);
                View previewView = activity.findViewById(R.id.netease_mpay__scanner_codescanner_preview);

                if (null != previewFrame) {
                    int left;
                    int right;
                    int top;
                    int bottom;

                    int width = previewView.getWidth();
                    int height = previewView.getHeight();
                    int frameWidth = previewFrame.getWidth();
                    int frameHeight = previewFrame.getHeight();

                    // Mask everything outside the frame, measured relative to the layout root
                    left = sumLeftOffset(previewFrame, R.id.netease_mpay__login_codescanner_root);
                    top = sumTopOffset(previewFrame, R.id.netease_mpay__login_codescanner_root);
                    right = width - left - previewFrame.getWidth();
                    bottom = height - top - previewFrame.getHeight();

                    codeScanner.setPreviewMask(left, top, right, bottom);
                } else {
                    int left = 0;
                    int right = 0;
                    int top = 90;
                    int bottom = 90;
                    codeScanner.setPreviewMask(left, top, right, bottom);
                }
            }
        };

        // Declared final so the preview-size callback below can read it after the orientation
        // swap.
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // Normalize to landscape so width is the longer side
        if (metrics.widthPixels < metrics.heightPixels) {
            int t = metrics.widthPixels;
            metrics.widthPixels = metrics.heightPixels;
            metrics.heightPixels = t;
        }
        // Prefer a camera preview size that exactly matches the screen, in either orientation
        codeScanner.setFindPreviewSizeCallback(new CameraConfigurationManager.CalculatePreviewSizeCallback() {
            @Override
            public Point calculatePreviewSize(List<Camera.Size> sizes, Point defaultSize) {
                Point p = null;
                for (Camera.Size size : sizes) {
                    if (size.width >= size.height) {
                        if (size.width == metrics.widthPixels && size.height == metrics.heightPixels) {
                            p = new Point(size.width, size.height);
                            break;
                        }
                    } else {
                        if (size.height == metrics.widthPixels && size.width == metrics.heightPixels) {
                            p = new Point(size.width, size.height);
                            break;
                        }
                    }
                }
                return p;
            }
        });
    }

    /**
     * A missing key reads as true, so a fresh install counts as a first run.
     */
    private void loadFirstRunFlag() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("netease_mpay_oversea__scanner", Context.MODE_PRIVATE);
        firstRun = sharedPreferences.getBoolean("isFirst", true);
    }

    /**
     * Writes only while the flag is still set; the in-memory flag is cleared at once, and apply
     * persists false asynchronously.
     */
    private void saveFirstRunFlag() {
        if (firstRun) {
            firstRun = false;
            SharedPreferences sharedPreferences = activity.getSharedPreferences("netease_mpay_oversea__scanner", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", firstRun);
            firstRun = false;
            editor.apply();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (Activity.RESULT_OK == resultCode) {

                if (null != scannerCallback) {
                    String msg = null;
                    if (null != data) {
                        msg = data.getStringExtra("data");
                    }
                    scannerCallback.onScannerLoginSuccess(msg);
                }

                activity.finish();
            } else {
                codeScanner.resume();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (null != scannerCallback) {
            scannerCallback.onScannerCancel();
        }

        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = activity.getIntent();

        if (null == intent) {
            return;
        }

        int callbackId = intent.getIntExtra(ExtraKeys.KEY_CALLBACK_ID, 0);
        if (0 == callbackId) {
            return;
        }

        dialogs = new ScanDialogs(activity);

        scannerCallback = ScannerRegistry.getInstance().getCallback(callbackId);
        int scannerOptionsId = intent.getIntExtra(ExtraKeys.KEY_OPTION_ID, 0);
        scannerOptions = ScannerRegistry.getInstance().getOptions(scannerOptionsId);

        loadFirstRunFlag();

        resources = activity.getResources();

        setupViews();

        // Shared by all three permission paths. A grant re-runs setupViews and then startScanner.
        // A denial shows a toast, finishes, and then reports cancellation.
        permissionCallback = new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    setupViews();
                    startScanner();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.netease_mpay_oversea__codescanner_permission_deny), Toast.LENGTH_SHORT).show();
                    activity.finish();
                    scannerCallback.onScannerCancel();
                }
            }
        };

        // Granted: start at once. Not first run and no rationale: treated as permanently denied,
        // with a dialog where both buttons report denial and "go to settings" first opens the app
        // settings. Otherwise: the first-run flag is cleared and permission is requested. For
        // example, on first launch firstRun is true, so the request is made; if the user then
        // picks "don't ask again", the next launch has firstRun false and no rationale, and the
        // settings dialog appears.
        if (PermissionRequester.hasPermission(activity, Manifest.permission.CAMERA)) {
            permissionCallback.onResult(true);
        } else if (!(firstRun || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))) {
            // Permission was permanently denied: offer to open the app settings
            dialogs.showDialog(activity.getString(R.string.netease_mpay_oversea__codescanner_permission_unrationable), activity.getString(R.string.netease_mpay_oversea__codescanner_confirm_cancel), activity.getString(R.string.netease_mpay_oversea__codescanner_permission_go_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (permissionCallback != null) {
                        permissionCallback.onResult(false);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openAppSettings();
                    if (permissionCallback != null) {
                        permissionCallback.onResult(false);
                    }
                }
            }, false);
        } else {
            saveFirstRunFlag();
            PermissionRequester permissionRequester = new PermissionRequester();
            permissionRequester.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, null, permissionRequestCode, permissionCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Granted only if every entry in grantResults is granted. A different request code, or no
        // results from an interrupted prompt, counts as denied.
        if (permissionRequestCode == requestCode && grantResults.length > 0) {
            for (int result : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != result) {
                    permissionCallback.onResult(false);
                    return;
                }
            }
            permissionCallback.onResult(true);
        } else {
            permissionCallback.onResult(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (null != codeScanner) {
            codeScanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != codeScanner) {
            codeScanner.resume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
