package com.google.android.gms.safetynet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for SafetyNet's client. It answers from what it is given and what the device holds:
 * every call fails as the real one does while Play services are not available; an attestation
 * names the nonce and the package it was asked for (an unsigned JWS: Google's key can't be had) and
 * fails without an API key; Verify Apps asks the user (a dialog) unless the device setting already
 * says yes; the harmful-apps scan needs that consent and lists the installed apps that no store
 * installed; reCAPTCHA shows its challenge, and the user passes it or cancels.
 */
public class SafetyNetClient {

    /** The device setting that holds the user's Verify Apps consent (1 = yes). */
    static final String VERIFY_APPS_CONSENT = "package_verifier_user_consent";
    /** Harmful-app category of an app from outside a store (uncommon app). */
    static final int CATEGORY_UNCOMMON = 4;
    private static final String STORE = "com.android.vending";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    SafetyNetClient(Context context) {
        this.context = context;
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        TaskCompletionSource<SafetyNetApi.AttestationResponse> source = new TaskCompletionSource<>();
        if (unavailable(source)) {
            return source.getTask();
        }
        if (apiKey == null || apiKey.isEmpty()) {
            source.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "API key missing")));
        } else if (nonce == null || nonce.length < 16) {
            source.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "nonce shorter than 16 bytes")));
        } else {
            try {
                boolean testKeys = Build.TAGS != null && Build.TAGS.contains("test-keys");
                JSONObject payload = new JSONObject()
                        .put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP))
                        .put("timestampMs", System.currentTimeMillis())
                        .put("apkPackageName", context.getPackageName())
                        .put("ctsProfileMatch", !testKeys)
                        .put("basicIntegrity", !testKeys);
                source.setResult(new SafetyNetApi.AttestationResponse(
                        base64Url("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                                + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8)) + "."));
            } catch (Exception e) {
                source.setException(e);
            }
        }
        return source.getTask();
    }

    public Task<SafetyNetApi.VerifyAppsUserResponse> enableVerifyApps() {
        final TaskCompletionSource<SafetyNetApi.VerifyAppsUserResponse> source = new TaskCompletionSource<>();
        if (unavailable(source)) {
            return source.getTask();
        }
        if (verifyAppsEnabled()) {
            source.setResult(new SafetyNetApi.VerifyAppsUserResponse(true));
            return source.getTask();
        }
        ask("Verify Apps", "Allow Google to regularly check device activity for security problems?", "Accept",
                "No thanks", new Answer() {
                    @Override
                    public void on(boolean yes) {
                        if (yes) {
                            Settings.Global.putInt(context.getContentResolver(), VERIFY_APPS_CONSENT, 1);
                        }
                        source.setResult(new SafetyNetApi.VerifyAppsUserResponse(yes));
                    }
                });
        return source.getTask();
    }

    public Task<SafetyNetApi.HarmfulAppsResponse> listHarmfulApps() {
        TaskCompletionSource<SafetyNetApi.HarmfulAppsResponse> source = new TaskCompletionSource<>();
        if (unavailable(source)) {
            return source.getTask();
        }
        if (!verifyAppsEnabled()) {
            source.setException(new ApiException(new Status(CommonStatusCodes.ERROR, "Verify Apps is off")));
            return source.getTask();
        }
        PackageManager pm = context.getPackageManager();
        List<HarmfulAppsData> harmful = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.packageName.equals(context.getPackageName())) {
                continue;
            }
            String installer = pm.getInstallerPackageName(app.packageName);
            if (!STORE.equals(installer)) {
                harmful.add(new HarmfulAppsData(app.packageName, sha256(app.sourceDir), CATEGORY_UNCOMMON));
            }
        }
        source.setResult(new SafetyNetApi.HarmfulAppsResponse(System.currentTimeMillis(), harmful));
        return source.getTask();
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(final String siteKey) {
        final TaskCompletionSource<SafetyNetApi.RecaptchaTokenResponse> source = new TaskCompletionSource<>();
        if (unavailable(source)) {
            return source.getTask();
        }
        if (siteKey == null || siteKey.isEmpty()) {
            source.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "site key missing")));
            return source.getTask();
        }
        ask("reCAPTCHA", "Confirm that you are not a robot.", "I'm not a robot", "Cancel", new Answer() {
            @Override
            public void on(boolean yes) {
                if (!yes) {
                    source.setException(new ApiException(new Status(CommonStatusCodes.CANCELED, "challenge cancelled")));
                    return;
                }
                byte[] salt = new byte[16];
                new SecureRandom().nextBytes(salt);
                String token = siteKey + ":" + context.getPackageName() + ":" + System.currentTimeMillis() + ":"
                        + base64Url(salt);
                source.setResult(new SafetyNetApi.RecaptchaTokenResponse(base64Url(token.getBytes(StandardCharsets.UTF_8))));
            }
        });
        return source.getTask();
    }

    private boolean verifyAppsEnabled() {
        return Settings.Global.getInt(context.getContentResolver(), VERIFY_APPS_CONSENT, 0) == 1;
    }

    /** Fails the task as the real client does when Play services are missing, old or off. */
    private boolean unavailable(TaskCompletionSource<?> source) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            return false;
        }
        source.setException(new ApiException(new Status(status)));
        return true;
    }

    private interface Answer {
        void on(boolean yes);
    }

    /** Puts the question to the user; closing the dialog any other way counts as no. */
    private void ask(final String title, final String message, final String yes, final String no, final Answer answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                final boolean[] answered = {false};
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        answer.on(which == DialogInterface.BUTTON_POSITIVE);
                    }
                };
                new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setPositiveButton(yes, click).setNegativeButton(no, click)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!answered[0]) {
                                    answered[0] = true;
                                    answer.on(false);
                                }
                            }
                        }).show();
            }
        });
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static byte[] sha256(String path) {
        if (path == null || !new File(path).isFile()) {
            return new byte[0];
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return digest.digest();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
