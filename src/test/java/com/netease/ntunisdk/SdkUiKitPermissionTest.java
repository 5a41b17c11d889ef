/*
 * Drives the UI kit's permission requests as the game sends them: JSON strings passed through
 * ntExtendFunc on an SdkBase whose settings name SdkUiKit as the login channel. Each JSON answer
 * the game's extend listener receives is collected in toGame. setUp builds a SecondActivity host,
 * clears the kit's statics with resetKit and only then creates the kit, because those statics
 * outlive a test. request starts a flow and opens the PermissionActivity it launches;
 * allowInDialog and systemAnswers then play the kit's dialog and the system's answer, in that
 * order. Other tests reach parts of the kit directly: the second PermissionActivity,
 * PermissionProxyApi, a generated RequestSdkBase flow and the checkbox dialog.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.callback.CommonListenerUtils;
import com.netease.ntunisdk.callback.PermissionListener;
import com.netease.ntunisdk.uikit.PermissionActivity;
import com.netease.ntunisdk.uikit.SecondActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import netease.permission.sdk.PermissionProxyApi;
import netease.permission.sdk.R;
import netease.permission.sdk.RequestSdkBase;
import netease.permission.sdk.UIKitSDK;
import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.UITwoBtnPermissionDialog;
import netease.permission.sdk.dialog.callback.CheckboxListener;
import netease.permission.sdk.dialog.callback.ListenerUtils;
import netease.permission.sdk.skin.Skin;
import netease.permission.sdk.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The UI kit's permission flow (issue 9), driven as the game drives it: ntExtendFunc(json). */
@RunWith(RobolectricTestRunner.class)
public class SdkUiKitPermissionTest {

    static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * The request carries a first prompt, a rationale for the retry and a negative button label;
     * the positive label is the kit's own, checked in the first test.
     */
    static final String ASK_CAMERA = "{\"methodId\":\"requestPermission\",\"permissionName\":\"" + CAMERA
            + "\",\"firstText\":\"need camera\",\"rationaleText\":\"camera again\",\"negativeText\":\"No\"}";

    private SecondActivity host;
    private SdkBase kit;
    /**
     * Answers arrive in order, in the form that answer() builds for comparison.
     */
    private final List<String> toGame = new ArrayList<>();

    /** The kit keeps its state in statics, which outlive a test. */
    static void resetKit(Activity host) throws Exception {
        // SPUtils.sp and UIKitSDK.instance are nulled, so nothing this host sees was created for
        // an earlier test.
        clearStatics(SPUtils.class, "sp");
        clearStatics(UIKitSDK.class, "instance");
        // Every static field of ListenerUtils is nulled except the fields whose type is
        // ListenerUtils itself, which are kept.
        for (Field f : ListenerUtils.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() != ListenerUtils.class) {
                clearStatics(ListenerUtils.class, f.getName());
            }
        }
        // The skin is set up again against the new host after the statics are cleared.
        Skin.getInstance().initSkin(host, "");
    }

    static void clearStatics(Class<?> c, String name) throws Exception {
        // getDeclaredField also finds private fields, and setAccessible allows the write; for a
        // static field Field.set takes null as the receiver.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** SdkUiKit as the game meets it: the SDK's channel, with the game's extend listener. */
    static SdkBase sdk(Activity host, List<String> toGame) throws Exception {
        // Naming SdkUiKit as the login channel class makes SdkMgr.init return that channel.
        SdkBase kit = SdkMgr.init(host, new JSONObject("{\"login_channel\":{\"class\":\"com.netease.ntunisdk.SdkUiKit\"}}"));
        kit.setExtendFuncListener(toGame::add);
        return kit;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The game sees methodId, permissionName and a result, which the tests expect to be granted,
     * denied or neverAskAgain.
     */
    static String answer(String permission, String result) {
        return "{\"methodId\":\"requestPermission\",\"permissionName\":\"" + permission + "\",\"result\":\"" + result + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // Statics are reset before the kit is made so that it starts from this host alone.
        resetKit(host);
        kit = sdk(host, toGame);
    }

    private PermissionActivity request(String json) {
        kit.ntExtendFunc(json);
        // The kit answers ntExtendFunc by starting PermissionActivity on the host; Robolectric
        // does not launch it, so it is built by hand from that intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
    }

    private ShadowActivity.PermissionsRequest allowInDialog(PermissionActivity screen) {
        // The positive button of the newest dialog is what asks the system; the request it made is
        // read from the screen's shadow.
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive).performClick();
        return shadowOf(screen).getLastRequestedPermission();
    }

    private void systemAnswers(PermissionActivity screen, ShadowActivity.PermissionsRequest asked, int result, boolean rationale) {
        // The rationale flag must be set before the result is delivered, since the outcome depends
        // on it: a denial with rationale gives denied, and a denial without it gives
        // neverAskAgain.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationale);
        // The results array holds one entry per requested permission, here CAMERA alone.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void grantAfterTheTwoButtonDialogReachesTheGame() {
        PermissionActivity screen = request(ASK_CAMERA);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // By default the kit shows the two-button dialog, with the first text and the negative
        // label taken from the request.
        assertTrue(dialog instanceof UITwoBtnPermissionDialog);
        assertEquals("need camera", text(dialog, R.id.netease_uikit_sdk__dialog_ui_content));
        assertEquals("No", text(dialog, R.id.netease_uikit_sdk__dialog_ui_btn_negative));
        assertEquals("继续", text(dialog, R.id.netease_uikit_sdk__dialog_ui_btn_positive));

        ShadowActivity.PermissionsRequest asked = allowInDialog(screen);
        assertEquals(Collections.singletonList(CAMERA), Arrays.asList(asked.requestedPermissions));
        // Nothing reaches the game until the system has answered.
        assertTrue(toGame.isEmpty());
        // The application is granted CAMERA as well, matching the GRANTED result the screen is
        // about to get.
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        systemAnswers(screen, asked, PackageManager.PERMISSION_GRANTED, false);

        assertEquals(Collections.singletonList(answer(CAMERA, "granted")), toGame);
        // Once it has answered, the screen finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void denialAndNeverAskAgainReachTheGame() {
        PermissionActivity screen = request(ASK_CAMERA);
        // A denial while the rationale is still offered reports denied.
        systemAnswers(screen, allowInDialog(screen), PackageManager.PERMISSION_DENIED, true);
        assertEquals(Collections.singletonList(answer(CAMERA, "denied")), toGame);
        assertTrue(screen.isFinishing());

        // Denied again, and the system offers no more rationale: "don't ask again" was chosen.
        screen = request(ASK_CAMERA);
        systemAnswers(screen, allowInDialog(screen), PackageManager.PERMISSION_DENIED, false);
        // From then on the request ends at once, without a dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        screen = request(ASK_CAMERA);
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertTrue(screen.isFinishing());
        // The second and third requests both report neverAskAgain.
        assertEquals(Arrays.asList(answer(CAMERA, "denied"), answer(CAMERA, "neverAskAgain"),
                answer(CAMERA, "neverAskAgain")), toGame);
    }

    @Test
    public void oneButtonDialogFirstThenOneRetryWithTheRationale() {
        // With this config the first prompt becomes the one-button dialog, as the assertion below
        // shows.
        UIKitSDK.getInstance(host).updateConfig(0, 0, "0", "1");
        PermissionActivity screen = request(ASK_CAMERA);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof UIOneBtnPermissionDialog);
        assertEquals("need camera", text(first, R.id.netease_uikit_sdk__dialog_ui_content));
        // The one-button dialog keeps a negative button view but hides it.
        assertEquals(View.GONE, first.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_negative).getVisibility());

        // A denial with rationale does not end the flow: it opens a two-button retry that shows
        // the rationale text.
        systemAnswers(screen, allowInDialog(screen), PackageManager.PERMISSION_DENIED, true);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof UITwoBtnPermissionDialog);
        assertEquals("camera again", text(retry, R.id.netease_uikit_sdk__dialog_ui_content));
        assertTrue(toGame.isEmpty());

        // Refusing the retry ends the request as denied and closes the screen.
        retry.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_negative).performClick();
        assertEquals(Collections.singletonList(answer(CAMERA, "denied")), toGame);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void demoButtonAsksForWriteSettingsThroughTheSettingsPage() {
        // WRITE_SETTINGS is controlled by an app-op switch rather than a runtime grant, so the
        // test turns that switch off before clicking.
        ShadowAppOpsManager appOps = Shadow.extract(host.getSystemService(AppOpsManager.class));
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ERRORED);

        // The demo host's button asks for WRITE_SETTINGS, so the screen opens the system page for
        // this package instead of the runtime dialog.
        host.findViewById(com.netease.chiji.R.id.btn).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Manifest.permission.WRITE_SETTINGS, started.getStringExtra(PermissionActivity.PERMISSION));
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());

        // The person turns the switch on and comes back.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Coming back from the settings page with the switch now allowed reports granted and
        // closes the screen.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(answer(Manifest.permission.WRITE_SETTINGS, "granted")), toGame);
        assertTrue(screen.isFinishing());
    }

    /** The other PermissionActivity, started through its own startActivity. */
    private Activity proxyScreen(String permission, String json) {
        // The proxy screen takes the permission and the request JSON directly, without going
        // through ntExtendFunc.
        netease.permission.sdk.proxyactivity.PermissionActivity.startActivity(host, permission, json, true, false);
        return Robolectric.buildActivity(netease.permission.sdk.proxyactivity.PermissionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withoutPromptTextTheSystemIsAskedAtOnce() {
        // Without firstText the kit shows no dialog and asks the system at once, on both screens.
        String bare = "{\"methodId\":\"requestPermission\",\"permissionName\":\"%s\"}";
        String audio = Manifest.permission.RECORD_AUDIO;
        PermissionActivity screen = request(String.format(bare, CAMERA));
        Activity proxy = proxyScreen(audio, String.format(bare, audio));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        ShadowActivity.PermissionsRequest proxyAsked = shadowOf(proxy).getLastRequestedPermission();
        assertNotNull(asked);
        assertNotNull(proxyAsked);

        shadowOf(host.getApplication()).grantPermissions(CAMERA, audio);
        systemAnswers(screen, asked, PackageManager.PERMISSION_GRANTED, false);
        // The proxy screen gets its result through its own onRequestPermissionsResult and answers
        // the game in the same form.
        proxy.onRequestPermissionsResult(proxyAsked.requestCode, proxyAsked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(answer(CAMERA, "granted"), answer(audio, "granted")), toGame);
        assertTrue(screen.isFinishing());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void belowAndroid6TheSettingsPermissionsEndAtOnce() {
        String overlay = "{\"methodId\":\"requestPermission\",\"permissionName\":\"" + Manifest.permission.SYSTEM_ALERT_WINDOW + "\"}";
        // Below Android 6 the manifest's permissions (WRITE_SETTINGS, not the overlay) are granted at install.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // SDK_INT is a static, so it is saved here and restored in finally to keep later tests on
        // the normal level.
        int sdk = Build.VERSION.SDK_INT;
        // At API level 22 there are no runtime permission prompts, so both screens finish as soon
        // as they are built.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            PermissionActivity screen = request(TestData.TestPermission);
            Activity proxy = proxyScreen(Manifest.permission.SYSTEM_ALERT_WINDOW, overlay);
            assertTrue(screen.isFinishing());
            assertTrue(proxy.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The first answer shows that TestData.TestPermission asks for WRITE_SETTINGS; it was
        // granted, while the overlay permission was not and reports denied.
        assertEquals(Arrays.asList(answer(Manifest.permission.WRITE_SETTINGS, "granted"),
                answer(Manifest.permission.SYSTEM_ALERT_WINDOW, "denied")), toGame);
    }

    @Test
    public void proxyApiReportsTheGoToSettingsDialogAndThePage() {
        List<String> heard = new ArrayList<>();
        // PermissionProxyApi answers through the common permission listener, not through the
        // game's extend listener.
        CommonListenerUtils.getInstance().setPermissionListener(new PermissionListener() {
            public void onPermissionNeverAskAgain(String permission) { heard.add("neverAskAgain"); }
            public void onPermissionDenied(String permission) { heard.add("denied"); }
            public void onPermissionGet(String permission) { heard.add("granted"); }
        });
        PermissionProxyApi proxy = new PermissionProxyApi(host);
        // start() shows the prompt dialog on the host; its positive button asks the system.
        proxy.start();
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Results reach the API through sdkOnRequestPermissionsResult, using the request code the
        // system was asked with.
        proxy.sdkOnRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Denied for good: the go-to-settings dialog; Quit.
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_negative).performClick();
        // Quitting the go-to-settings dialog reports neverAskAgain.
        assertEquals(Collections.singletonList("neverAskAgain"), heard);

        // Asked again: the same dialog; the person goes to the settings page and grants it there.
        proxy = new PermissionProxyApi(host);
        proxy.start();
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive).performClick();
        // The positive button of that dialog opens the app details settings page for a result.
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        // Even with RESULT_CANCELED the API checks the permission again and reports granted.
        proxy.sdkOnActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("neverAskAgain", "granted"), heard);
    }

    @Test
    public void aOneButtonDialogLeftUnansweredIsNoNeverAskAgain() throws Exception {
        UIKitSDK.getInstance(host).updateConfig(0, 0, "0", "1");
        List<String> heard = new ArrayList<>();
        // Only the never-ask-again hook is overridden, and it records each call.
        RequestSdkBase target = new RequestSdkBase(host) {
            @Override
            public void onNeverAskAgainCAMERA() {
                heard.add("neverAskAgain");
            }
        };
        // The generated flow class and its CAMERA check are reached by reflection, with
        // setAccessible, since the test does not call them directly.
        Constructor<?> flow = Class.forName("netease.permission.sdk.RequestSdkBasePermissionSDK").getDeclaredConstructor();
        Method check = flow.getDeclaringClass().getDeclaredMethod("needCAMERAWithPermissionCheck", RequestSdkBase.class);
        flow.setAccessible(true);
        check.setAccessible(true);
        check.invoke(flow.newInstance(), target);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof UIOneBtnPermissionDialog);
        first.dismiss(); // the screen went away before the person answered; the system was never asked

        // A second check must show a fresh prompt rather than treating the dismissed one as never
        // ask again.
        check.invoke(flow.newInstance(), target);
        assertTrue(heard.isEmpty());
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkboxTextKeepsItsEndAndItsLinkReachesTheCaller() {
        // The dialog is built and shown on its own, outside any permission flow.
        UITwoBtnPermissionDialog dialog = new UITwoBtnPermissionDialog(host);
        dialog.show();
        List<String> clicks = new ArrayList<>();
        dialog.setCheckboxCallback(new CheckboxListener() {
            public void onClick(int position, String result) { clicks.add(result); }
            public void onClickAllowBtn() { }
            public void onClickRefuseBtn() { }
            public void onDismiss() { }
        });
        // The %s in content is replaced by the placeholder's text, and the sentence end after it
        // is kept.
        dialog.setCheckBoxRelated("{\"checkbox\":{\"isCheck\":true,\"text\":{\"content\":\"I agree to the %s.\","
                + "\"placeholder\":[{\"key\":0,\"text\":\"Terms\"}]}}}");
        TextView label = dialog.findViewById(R.id.netease_uikit_sdk__dialog_ui_cb_tv);
        assertEquals("I agree to the Terms.", label.getText().toString());
        Spanned text = (Spanned) label.getText();
        // Clicking the link span sends the caller JSON with the placeholder key, its text and
        // onClick set to true.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(label);
        assertEquals(Collections.singletonList("{\"key\":0,\"content\":\"Terms\",\"onClick\":true}"), clicks);
    }

    @Test
    public void unknownMethodAndMalformedJsonAreLeftAlone() {
        // An unknown methodId, JSON cut off before its end and TestData.TestUpdateProgressDialog
        // each start no screen, show no dialog and send nothing to the game.
        kit.ntExtendFunc("{\"methodId\":\"noSuchMethod\",\"permissionName\":\"" + CAMERA + "\"}");
        kit.ntExtendFunc("{\"methodId\":\"requestPermission\"");
        kit.ntExtendFunc(TestData.TestUpdateProgressDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(toGame.isEmpty());
    }
}
