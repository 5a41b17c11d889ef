package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.uikit.PermissionActivity;
import com.netease.ntunisdk.uikit.SecondActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import netease.permission.sdk.R;
import netease.permission.sdk.UIKitSDK;
import netease.permission.sdk.dialog.UIOneBtnPermissionDialog;
import netease.permission.sdk.dialog.UITwoBtnPermissionDialog;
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

/** The UI kit's permission flow (issue 9), driven as the game drives it: ntExtendFunc(json). */
@RunWith(RobolectricTestRunner.class)
public class SdkUiKitPermissionTest {

    static final String CAMERA = Manifest.permission.CAMERA;
    static final String ASK_CAMERA = "{\"methodId\":\"requestPermission\",\"permissionName\":\"" + CAMERA
            + "\",\"firstText\":\"need camera\",\"rationaleText\":\"camera again\",\"negativeText\":\"No\"}";

    private SecondActivity host;
    private SdkBase kit;
    private final List<String> toGame = new ArrayList<>();

    /** The kit keeps its state in statics, which outlive a test. */
    static void resetKit(Activity host) throws Exception {
        clearStatics(SPUtils.class, "sp");
        clearStatics(UIKitSDK.class, "instance");
        for (Field f : ListenerUtils.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() != ListenerUtils.class) {
                clearStatics(ListenerUtils.class, f.getName());
            }
        }
        Skin.getInstance().initSkin(host, "");
    }

    static void clearStatics(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** SdkUiKit as the game meets it: the SDK's channel, with the game's extend listener. */
    static SdkBase sdk(Activity host, List<String> toGame) throws Exception {
        SdkBase kit = SdkMgr.init(host, new JSONObject("{\"login_channel\":{\"class\":\"com.netease.ntunisdk.SdkUiKit\"}}"));
        kit.setExtendFuncListener(toGame::add);
        return kit;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String answer(String permission, String result) {
        return "{\"methodId\":\"requestPermission\",\"permissionName\":\"" + permission + "\",\"result\":\"" + result + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(SecondActivity.class).setup().get();
        resetKit(host);
        kit = sdk(host, toGame);
    }

    private PermissionActivity request(String json) {
        kit.ntExtendFunc(json);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
    }

    private ShadowActivity.PermissionsRequest allowInDialog(PermissionActivity screen) {
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_positive).performClick();
        return shadowOf(screen).getLastRequestedPermission();
    }

    private void systemAnswers(PermissionActivity screen, ShadowActivity.PermissionsRequest asked, int result, boolean rationale) {
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationale);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void grantAfterTheTwoButtonDialogReachesTheGame() {
        PermissionActivity screen = request(ASK_CAMERA);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UITwoBtnPermissionDialog);
        assertEquals("need camera", text(dialog, R.id.netease_uikit_sdk__dialog_ui_content));
        assertEquals("No", text(dialog, R.id.netease_uikit_sdk__dialog_ui_btn_negative));
        assertEquals("继续", text(dialog, R.id.netease_uikit_sdk__dialog_ui_btn_positive));

        ShadowActivity.PermissionsRequest asked = allowInDialog(screen);
        assertEquals(Collections.singletonList(CAMERA), Arrays.asList(asked.requestedPermissions));
        assertTrue(toGame.isEmpty());
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        systemAnswers(screen, asked, PackageManager.PERMISSION_GRANTED, false);

        assertEquals(Collections.singletonList(answer(CAMERA, "granted")), toGame);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void denialAndNeverAskAgainReachTheGame() {
        PermissionActivity screen = request(ASK_CAMERA);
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
        assertEquals(Arrays.asList(answer(CAMERA, "denied"), answer(CAMERA, "neverAskAgain"),
                answer(CAMERA, "neverAskAgain")), toGame);
    }

    @Test
    public void oneButtonDialogFirstThenOneRetryWithTheRationale() {
        UIKitSDK.getInstance(host).updateConfig(0, 0, "0", "1");
        PermissionActivity screen = request(ASK_CAMERA);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof UIOneBtnPermissionDialog);
        assertEquals("need camera", text(first, R.id.netease_uikit_sdk__dialog_ui_content));
        assertEquals(View.GONE, first.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_negative).getVisibility());

        systemAnswers(screen, allowInDialog(screen), PackageManager.PERMISSION_DENIED, true);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof UITwoBtnPermissionDialog);
        assertEquals("camera again", text(retry, R.id.netease_uikit_sdk__dialog_ui_content));
        assertTrue(toGame.isEmpty());

        retry.findViewById(R.id.netease_uikit_sdk__dialog_ui_btn_negative).performClick();
        assertEquals(Collections.singletonList(answer(CAMERA, "denied")), toGame);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void demoButtonAsksForWriteSettingsThroughTheSettingsPage() {
        ShadowAppOpsManager appOps = Shadow.extract(host.getSystemService(AppOpsManager.class));
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ERRORED);

        host.findViewById(com.netease.chiji.R.id.btn).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Manifest.permission.WRITE_SETTINGS, started.getStringExtra(PermissionActivity.PERMISSION));
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());

        // The person turns the switch on and comes back.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(answer(Manifest.permission.WRITE_SETTINGS, "granted")), toGame);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownMethodAndMalformedJsonAreLeftAlone() {
        kit.ntExtendFunc("{\"methodId\":\"noSuchMethod\",\"permissionName\":\"" + CAMERA + "\"}");
        kit.ntExtendFunc("{\"methodId\":\"requestPermission\"");
        kit.ntExtendFunc(TestData.TestUpdateProgressDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(toGame.isEmpty());
    }
}
