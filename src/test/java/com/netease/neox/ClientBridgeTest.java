package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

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
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What Client bridges: the SDK (GM pages, shares, results), the CC mini, push and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class ClientBridgeTest {

    private Client client;

    @Before
    public void setUp() {
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.facebook.lite";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lite);
        client = Robolectric.buildActivity(Client.class).setup().get();
        NativeInterface.clear();
    }

    @Test
    public void sdkResultsReachTheEngine() throws Exception {
        SdkMgr.getInst().loginDone(0);
        SdkMgr.getInst().logoutDone(1);
        OrderInfo order = new OrderInfo("gems_60");
        order.setOrderId("o-1");
        order.setOrderStatus(2);
        SdkMgr.getInst().checkOrderDone(order);
        SdkMgr.getInst().shareFinished(true);
        SdkMgr.getInst().extendFuncCall("{\"methodId\":\"showAd\",\"result\":0}");
        assertEquals(Arrays.asList(
                "NativeOnExtendFuncCall({\"methodId\":\"loginDone\",\"code\":0})",
                "NativeOnExtendFuncCall({\"methodId\":\"logoutDone\",\"code\":1})",
                "NativeOnExtendFuncCall({\"methodId\":\"orderCheckDone\",\"orderId\":\"o-1\",\"productId\":\"gems_60\",\"status\":2,\"errReason\":\"\"})",
                "NativeOnExtendFuncCall({\"methodId\":\"shareFinished\",\"result\":true})",
                "NativeOnExtendFuncCall({\"methodId\":\"showAd\",\"result\":0})"), NativeInterface.calls());
    }

    @Test
    public void gmBridgeCallsReachExtendFunc() throws Exception {
        RecordingSdk sdk = RecordingSdk.install(client);
        String uid = "role-7";
        client.openGMWebView(uid);
        client.openGMWebView(uid);
        client.showGMFloatButton(uid, "");
        client.showGMFloatButton(uid, "new reply");
        client.setGMBridgeToken("tok");
        assertEquals(Arrays.asList("{\"methodId\":\"ntSetRoleId\",\"roleId\":\"role-7\"}",
                "{\"methodId\":\"ntOpenGMPage\",\"refer\":\"\"}", "{\"methodId\":\"ntOpenGMPage\",\"refer\":\"\"}",
                "{\"methodId\":\"ntReceiveMessage\",\"message\":\"new reply\"}",
                "{\"methodId\":\"ntSetGenTokenResponse\",\"response\":\"tok\"}"), sdk.events);
    }

    @Test
    public void socialShareGoesThroughTheChannelToTheSdk() throws Exception {
        SocialNtsdk social = client.getSocialNtsdk();
        assertTrue(social.hasShareApp(SocialNtsdk.SOCIAL_FACEBOOK));
        assertFalse(social.hasShareApp(SocialNtsdk.SOCIAL_TWITTER));
        RecordingSdk sdk = RecordingSdk.install(client);

        assertTrue(social.shareToFriend(SocialNtsdk.SOCIAL_TWITTER, "Win", "I won", "/sdcard/shot.png", false, "https://h45na.example/r"));
        assertEquals("111", sdk.shared.getShareChannel());
        assertEquals("Win", sdk.shared.getTitle());
        assertEquals("I won", sdk.shared.getText());
        assertEquals("/sdcard/shot.png", sdk.shared.getImage());
        assertEquals("", sdk.shared.getLink());

        social.shareToFriend(SocialNtsdk.SOCIAL_FACEBOOK, "Win", "I won", null, false, "https://h45na.example/r");
        assertEquals("108", sdk.shared.getShareChannel());
        assertEquals("https://h45na.example/r", sdk.shared.getLink());
        assertEquals("", sdk.shared.getImage());
    }

    @Test
    public void twitterShareFromClientSignsInComposesAndTellsTheEngine() {
        client.getSocialNtsdk().shareToFriend(SocialNtsdk.SOCIAL_TWITTER, "Win", "I won", null, false, "https://h45na.example/r");
        Intent signIn = shadowOf(client).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        ((EditText) form.findViewById(android.R.id.text1)).setText("hero");
        form.findViewById(android.R.id.button1).performClick();
        shadowOf(client).receiveResult(signIn, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Intent compose = shadowOf(client).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), compose.getComponent().getClassName());
        Robolectric.buildActivity(ComposerActivity.class, compose).setup().get().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeInterface.calls().contains("NativeOnExtendFuncCall({\"methodId\":\"shareFinished\",\"result\":true})"));
    }

    @Test
    public void ccMiniRunsThroughTheVoiceEngineAndClosesWhenThePlayerBacksOut() throws Exception {
        CCMini mini = client.getCCMini();
        assertEquals("", mini.control("{\"vol\":3}", 2));
        mini.start();
        assertEquals(0, new JSONObject(mini.control("{\"vol\":3}", 2)).getInt("code"));
        JSONObject state = new JSONObject(mini.getJsonData());
        assertTrue(state.getBoolean("started"));
        assertEquals("{\"vol\":3}", state.getJSONObject("controls").getString("2"));
        client.onBackPressed();
        assertFalse(new JSONObject(mini.getJsonData()).getBoolean("started"));
    }

    @Test
    public void pushServiceDeviceIdReachesTheEngine() {
        client.sendBroadcast(new Intent(PushClientReceiver.ACTION_NEW_DEVID).setPackage(client.getPackageName())
                .putExtra("devid", "dev-123"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("NativeOnRegisterPushService(dev-123)"), NativeInterface.calls());
    }

    @Test
    public void crashReportCalls() throws Exception {
        NTCrashHunterKit kit = NTCrashHunterKit.sharedKit();
        client.setDumpGame("h45na-test");
        client.setDumpBasicInfo("server:s1, time:12:30 ,level : 42");
        client.setDumpInfo("channel", "twitter");
        client.postUserInfo("u1", "Hero", "Server 1", "urs@mail");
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
        assertEquals("Traceback: oops", read(new File(upload, "SCRIPT_ERROR/main.py.script")));
        assertEquals("fps 30", read(new File(upload, "OTHER/stats.other")));

        assertEquals(Build.MODEL, client.getHunterDeviceInfo("model"));
        assertEquals("", client.getHunterDeviceInfo("no_such_key"));
        assertFalse(client.wasHunterCrashed());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
