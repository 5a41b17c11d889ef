/*
 * Robolectric tests that build a real Client activity and check what it forwards to the native
 * engine, using the calls that NativeInterface records. setUp installs a package named
 * com.facebook.lite before building the activity, then clears the record so each test sees only
 * its own calls. The tests cover SDK results turning into NativeOnExtendFuncCall JSON, the GM page
 * and float button, Facebook and Twitter shares, the CC mini voice controls, push device ids, and
 * crash-report parameters and files.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.pushclient.PushClientReceiver;
import com.twitter.sdk.android.core.identity.SignInActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What Client bridges: the SDK (GM pages, shares, results), the CC mini, push and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class ClientBridgeTest {

    private Client client;

    @Before
    public void setUp() {
        // The Facebook share test relies on this package being installed; with it,
        // hasShareApp(SOCIAL_FACEBOOK) is expected to be true.
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.facebook.lite";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lite);
        client = Robolectric.buildActivity(Client.class).setup().get();
        // Clears calls made while the activity started, so the assertions list only calls from the
        // test body.
        NativeInterface.clear();
    }

    @Test
    public void sdkResultsReachTheEngine() throws Exception {
        // These go through the login channel's result methods, so they reach whatever listeners
        // Client registered on it.
        SdkMgr.getInst().loginDone(0);
        SdkMgr.getInst().logoutDone(1);
        OrderInfo order = new OrderInfo("gems_60");
        order.setOrderId("o-1");
        // The error reason is never set, so the expected JSON carries OrderInfo's default empty
        // errReason.
        order.setOrderStatus(2);
        SdkMgr.getInst().checkOrderDone(order);
        SdkMgr.getInst().shareFinished(true);
        SdkMgr.getInst().extendFuncCall("{\"methodId\":\"showAd\",\"result\":0}");
        // The expected list follows the call order, one JSON line per result, each with a
        // methodId. extendFuncCall's own JSON is passed through unchanged.
        assertEquals(Arrays.asList(
                "NativeOnExtendFuncCall({\"methodId\":\"loginDone\",\"code\":0})",
                "NativeOnExtendFuncCall({\"methodId\":\"logoutDone\",\"code\":1})",
                "NativeOnExtendFuncCall({\"methodId\":\"orderCheckDone\",\"orderId\":\"o-1\",\"productId\":\"gems_60\",\"status\":2,\"errReason\":\"\"})",
                "NativeOnExtendFuncCall({\"methodId\":\"shareFinished\",\"result\":true})",
                "NativeOnExtendFuncCall({\"methodId\":\"showAd\",\"result\":0})"), NativeInterface.calls());
    }

    @Test
    public void gmBridgeOpensThePageWithTheRoleAndAMessageShowsTheButtonToIt() {
        // The page shows the token only as "held", never its value.
        client.setGMBridgeToken("tok");
        client.openGMWebView("role-7");
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals("Customer service\nRole: role-7\nToken: held", ((TextView) page.findViewById(android.R.id.message)).getText().toString());
        page.findViewById(android.R.id.closeButton).performClick();
        assertFalse(page.isShowing());

        // An empty message adds no button, which is checked by button1 being absent.
        client.showGMFloatButton("role-7", "");
        assertNull(client.findViewById(android.R.id.button1));
        client.showGMFloatButton("role-7", "new reply");
        Button button = client.findViewById(android.R.id.button1);
        assertEquals("new reply", button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        // Clicking hides the button and opens a new GM page dialog, distinct from the one closed
        // above.
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertNotSame(page, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // None of the GM actions produce an engine call.
        assertEquals(Collections.emptyList(), NativeInterface.calls());
    }

    @Test
    public void socialShareToAChannelThatNoSdkServesFailsAtOnce() {
        SocialNtsdk social = client.getSocialNtsdk();
        // Facebook is present through the package from setUp; Twitter reports false.
        assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_FACEBOOK));
        assertFalse(social.hasShareApp(SocialNtsdk.SOCIAL_TWITTER));
        // shareToFriend still returns true, yet no activity starts and the engine at once gets
        // shareFinished false.
        assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_FACEBOOK, "Win", "I won", "/sdcard/shot.png", false, "https://h45na.example/r"));
        assertNull(shadowOf(client).getNextStartedActivity());
        assertEquals(Arrays.asList("NativeOnExtendFuncCall({\"methodId\":\"shareFinished\",\"result\":false})"), NativeInterface.calls());
    }

    @Test
    public void twitterShareFromClientSignsInComposesAndTellsTheEngine() {
        // No image path is given. The flow starts the sign-in activity first and the composer only
        // after its result comes back.
        client.getSocialNtsdk().shareToFriend(SocialNtsdk.SOCIAL_TWITTER, "Win", "I won", null, false, "https://h45na.example/r");
        Intent signIn = shadowOf(client).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ((EditText) form.findViewById(android.R.id.text1)).setText("hero");
        // Submitting the form sets its result, which is then handed back to Client as the sign-in
        // activity's result.
        form.findViewById(android.R.id.button1).performClick();
        shadowOf(client).receiveResult(signIn, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Intent compose = shadowOf(client).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), compose.getComponent().getClassName());
        // The composer text is the share text and link joined by one space; the title does not
        // appear.
        assertEquals("I won https://h45na.example/r", compose.getStringExtra("text"));
        Robolectric.buildActivity(ComposerActivity.class, compose).setup().get().findViewById(android.R.id.button1).performClick();
        // Idling the main looper lets posted work deliver shareFinished true. contains is used
        // because other calls may be recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeInterface.calls().contains("NativeOnExtendFuncCall({\"methodId\":\"shareFinished\",\"result\":true})"));
    }

    @Test
    public void ccMiniRunsThroughTheVoiceEngineAndClosesWhenThePlayerBacksOut() throws Exception {
        CCMini mini = client.getCCMini();
        // Before start, control answers the empty string.
        assertEquals("", mini.control("{\"vol\":3}", 2));
        mini.start();
        // After start, control answers JSON with code 0 and records the value under its index as a
        // string key, here "2".
        assertEquals(0, new JSONObject(mini.control("{\"vol\":3}", 2)).getInt("code"));
        JSONObject state = new JSONObject(mini.getJsonData());
        assertTrue(state.getBoolean("started"));
        assertEquals("{\"vol\":3}", state.getJSONObject("controls").getString("2"));
        // A back press stops the mini, so started turns false.
        client.onBackPressed();
        assertFalse(new JSONObject(mini.getJsonData()).getBoolean("started"));
    }

    @Test
    public void pushServiceDeviceIdReachesTheEngine() {
        // The broadcast is limited to this package, and its devid extra is what the engine is
        // expected to receive.
        client.sendBroadcast(new Intent(PushClientReceiver.ACTION_NEW_DEVID).setPackage(client.getPackageName())
                .putExtra("devid", "dev-123"));
        // Delivers the queued broadcast before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("NativeOnRegisterPushService(dev-123)"), NativeInterface.calls());
    }

    @Test
    public void crashReportCalls() throws Exception {
        NTCrashHunterKit kit = NTCrashHunterKit.sharedKit();
        client.setDumpGame("h45na-test");
        // server and level come back with their spaces trimmed, while time is expected to be
        // absent even though it appears in the string.
        client.setDumpBasicInfo("server:s1, time:12:30 ,level : 42");
        client.setDumpInfo("channel", "twitter");
        // Of these, the second argument is expected as role_name and the fourth as urs.
        client.postUserInfo("u1", "Hero", "Server 1", "urs@mail");
        // The game version is expected under res_version.
        client.setDumpGameVersion("2.0.1");
        Map<String, String> params = kit.getParams();
        assertEquals("h45na-test", params.get("project"));
        assertEquals("s1", params.get("server"));
        assertEquals("42", params.get("level"));
        assertFalse(params.containsKey("time"));
        assertEquals("twitter", params.get("channel"));
        assertEquals("urs@mail", params.get("urs"));
        assertEquals("Hero", params.get("role_name"));
        assertEquals("2.0.1", params.get("res_version"));

        client.postScriptError("main.py", "Traceback: oops");
        client.postHunterMessage("stats", "fps 30");
        File upload = new File(kit.getUploadFileDir());
        // Script errors land under SCRIPT_ERROR as <name>.script and other messages under OTHER as
        // <name>.other, each holding the raw text.
        assertEquals("Traceback: oops", read(new File(upload, "SCRIPT_ERROR/main.py.script")));
        assertEquals("fps 30", read(new File(upload, "OTHER/stats.other")));

        assertEquals(Build.MODEL, client.getHunterDeviceInfo("model"));
        // An unknown key gives the empty string, not null.
        assertEquals("", client.getHunterDeviceInfo("no_such_key"));
        assertFalse(client.wasHunterCrashed());
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
