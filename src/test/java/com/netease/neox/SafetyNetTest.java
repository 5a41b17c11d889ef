/*
 * Checks how Client's SafetyNet requests reach the engine: attestation, the verify-apps consent
 * dialog, the harmful-apps listing and reCAPTCHA. setUp installs the Play services package, starts
 * Client, drains the main looper and clears NativeInterface, so each test sees only the calls it
 * causes. callbacks() turns each recorded engine call into "func result". answer() presses a
 * button on the newest AlertDialog. Harmful-app results are read from ShadowLog, because that path
 * sends nothing to the engine.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import com.netease.neox.host.PlayServices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Client's SafetyNet checks: each outcome as SafetyNetService hands it to the engine. */
@RunWith(RobolectricTestRunner.class)
public class SafetyNetTest {

    private Client client;

    @Before
    public void setUp() throws Exception {
        // Must come before Client starts, so the Play services package is already present when
        // Client looks for it.
        PlayServices.install(RuntimeEnvironment.getApplication());
        client = Robolectric.buildActivity(Client.class).setup().get();
        idle();
        // Clears the calls made during start, so callbacks() sees only the test's own requests.
        NativeInterface.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The safetynet_callback objects that the engine got, as "func result". */
    private static List<String> callbacks() throws Exception {
        List<String> out = new ArrayList<>();
        for (String call : NativeInterface.calls()) {
            // Takes the text between the first "(" and the final character. For "F({...})" that is
            // "{...}". Any other call shape fails to parse or fails the methodId check below.
            JSONObject json = new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1));
            assertEquals("safetynet_callback", json.getString("methodId"));
            // optString gives "" when there is no result, so such entries end in a trailing space.
            out.add(json.getString("func") + " " + json.optString("result"));
        }
        return out;
    }

    private static void answer(int button) {
        // Idling first lets the dialog be shown. Idling again after the click runs the work its
        // handler posted.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void attestationCarriesTheNonceAndPackageOrFailsWithoutApiKey() throws Exception {
        client.sendSafetyNetRequest("match-42", "api-key");
        idle();
        String result = callbacks().get(0);
        assertTrue(result.startsWith("attestationSuccess "));
        String jws = result.substring("attestationSuccess ".length());
        // The middle segment of the JWS is the payload, encoded as base64url.
        JSONObject payload = new JSONObject(new String(Base64.decode(jws.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        byte[] nonce = Base64.decode(payload.getString("nonce"), Base64.DEFAULT);
        // The nonce is 32 bytes, and its last 8 hold the request text. "match-42" is exactly 8
        // bytes in UTF-8.
        assertEquals(24 + 8, nonce.length);
        assertEquals("match-42", new String(nonce, 24, 8, StandardCharsets.UTF_8));
        assertEquals("com.netease.h45na", payload.getString("apkPackageName"));

        NativeInterface.clear();
        // An empty API key ends in a failure that carries code 10.
        client.sendSafetyNetRequest("match-42", "");
        idle();
        assertEquals(Arrays.asList("attestationFailure 10: API key missing"), callbacks());
    }

    @Test
    public void attestationWithoutPlayServicesFailsAtOnce() throws Exception {
        // Without the Play services package, attestation fails before any request is made.
        shadowOf(client.getPackageManager()).removePackage(PlayServices.PACKAGE);
        client.sendSafetyNetRequest("match-42", "api-key");
        idle();
        assertEquals(Arrays.asList("attestationFailure google version too low"), callbacks());
    }

    @Test
    public void verifyAppsConsentIsKeptAndRefusalReachesTheEngine() throws Exception {
        client.enableSafetyNetVerifyApp();
        // Refusing consent sends a verifyFailure with userdeny to the engine.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("verifyFailure userdeny"), callbacks());

        NativeInterface.clear();
        client.enableSafetyNetVerifyApp();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Once consent is given, a second call shows no dialog and sends nothing, so the choice is
        // kept.
        client.enableSafetyNetVerifyApp();
        idle();
        assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(0, NativeInterface.calls().size());
    }

    @Test
    public void harmfulAppsListIsOnlyLogged() throws Exception {
        PackageInfo sideloaded = new PackageInfo();
        sideloaded.packageName = "com.example.freecoins";
        shadowOf(client.getPackageManager()).installPackage(sideloaded);
        // Before consent is given, the listing only logs an error.
        client.listHarmfulApps();
        idle();
        assertTrue(logged("An error occurred. Call isVerifyAppsEnabled()"));

        client.enableSafetyNetVerifyApp();
        answer(DialogInterface.BUTTON_POSITIVE);
        client.listHarmfulApps();
        idle();
        assertTrue(logged("Potentially harmful apps are installed!"));
        assertTrue(logged("  APK: com.example.freecoins"));
        // The listing leaves out the Play services package and the app's own package and names
        // only the sideloaded one.
        assertTrue(!logged("  APK: " + PlayServices.PACKAGE) && !logged("  APK: com.netease.h45na"));
        assertEquals(0, NativeInterface.calls().size());
    }

    @Test
    public void recaptchaPassedGivesATokenAndCancelledFails() throws Exception {
        client.verifyWithRecaptcha();
        answer(DialogInterface.BUTTON_POSITIVE);
        client.verifyWithRecaptcha();
        answer(DialogInterface.BUTTON_NEGATIVE);
        List<String> results = callbacks();
        assertTrue(results.get(0).startsWith("recaptchaSuccess "));
        // The success token decodes from base64url to text that starts with the site key and the
        // package name.
        String token = new String(Base64.decode(results.get(0).substring("recaptchaSuccess ".length()), Base64.URL_SAFE),
                StandardCharsets.UTF_8);
        assertTrue(token.startsWith("YOUR_RECAPTCHA_SITE_KEY:com.netease.h45na:"));
        // A cancelled challenge fails with code 16.
        assertEquals("recaptchaFailure 16: challenge cancelled", results.get(1));
    }

    /**
     * Matches by prefix against every captured log message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
