/*
 * Tests the Twitch channel's reply to getTwitchRtmp. The request enters through ntExtendFunc, and
 * Client opens NtTwitchAuthActivity for a result. signIn() drives that activity's WebView to a
 * redirect or a back press and feeds the result back to Client, after which the channel queries
 * the API server and reports to the engine. setUp takes the twitch instance from the SDK's channel
 * map by reflection and points it at the server. answer() clears the call list after each reply,
 * so successive calls read successive replies.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.neox.Client;
import com.netease.neox.NativeInterface;
import com.netease.neox.R;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import tv.twitch.api.TwitchApiServer;

/**
 * The Twitch channel's push URL as the game asks for it: Client started with the shipped settings,
 * getTwitchRtmp through ntExtendFunc, the answer from what Channel passed to the engine; the
 * channel's TWITCH_API_URL points at the Twitch API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, which the API stand-in speaks
public class SdkTwitchTest {

    private static final String GET_RTMP = "{\"methodId\":\"getTwitchRtmp\"}";
    /**
     * URL-encoded, the scope reads "openid channel_read".
     */
    private static final String SCOPE = "openid%20channel_read";

    private TwitchApiServer api;
    private Client client;
    private SdkBase twitch;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        api = TwitchApiServer.start(60);
        client = Robolectric.buildActivity(Client.class).setup().get();
        // The base keeps the other channels package-private (SdkBase.sdkInstMap), with no getter.
        Field channels = SdkBase.class.getDeclaredField("sdkInstMap");
        channels.setAccessible(true);
        // The cast is unchecked. It assumes the map holds SdkBase values keyed by channel name.
        twitch = ((Map<String, SdkBase>) channels.get(SdkMgr.getInst())).get("twitch");
        twitch.setPropStr("TWITCH_API_URL", api.url());
        // Clears start-up calls, so answer() returns only replies to this test's requests.
        NativeInterface.clear();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Plays the sign-in service on the page that the auth activity opened: with a scope, it issues
     * a token and redirects to the app's redirect URI; without one, the user backs out. The
     * activity's result goes back to Client, which hands it to the SDK. Returns the token.
     */
    private String signIn(String scope) throws Exception {
        // This is the activity Client started for a result. If it is null, the channel never
        // opened sign-in.
        IntentForResult started = shadowOf(client).getNextStartedActivityForResult();
        assertNotNull("sign-in page not opened", started);
        NtTwitchAuthActivity auth = Robolectric.buildActivity(NtTwitchAuthActivity.class, started.intent)
                .setup().get();
        FrameLayout container = auth.findViewById(R.id.nt_twitch_auth_webview_container);
        WebView page = (WebView) container.getChildAt(0);
        // The URL the page loaded carries the client_id and redirect_uri that are used below.
        Uri signInPage = Uri.parse(shadowOf(page).getLastLoadedUrl());
        String token = null;
        if (scope == null) {
            auth.onBackPressed();
        } else {
            // nanoTime makes each token unique, so the log check in the first test cannot match
            // text from another run.
            token = "tok" + System.nanoTime();
            // The server learns the token for this client id before the redirect, so later API
            // calls with the token are accepted.
            api.signedIn(signInPage.getQueryParameter("client_id"), token);
            // Delivers the token in the URL fragment, along with the scope and the bearer type, as
            // a redirect the WebViewClient handles.
            page.getWebViewClient().shouldOverrideUrlLoading(page,
                    signInPage.getQueryParameter("redirect_uri") + "#access_token=" + token
                            + "&scope=" + scope + "&token_type=bearer");
        }
        // Drains the main looper every 20 ms, for up to 20000 ms, until the auth activity
        // finishes.
        for (long end = System.currentTimeMillis() + 20000; !auth.isFinishing()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("sign-in did not finish", auth.isFinishing());
        // Passes the activity's result code and intent to Client, as the system would on return.
        shadowOf(client).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        return token;
    }

    /** The next answer that the engine was told of, waited for up to 20 s; it is taken off. */
    private JSONObject answer() throws Exception {
        String prefix = "NativeOnExtendFuncCall(";
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String call : NativeInterface.calls()) {
                if (call.startsWith(prefix)) {
                    // Clears every recorded call, not only this one, before returning the first
                    // reply found.
                    NativeInterface.clear();
                    return new JSONObject(call.substring(prefix.length(), call.length() - 1));
                }
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void pushUrlReachesTheGameWithTheDefaultIngest() throws Exception {
        // Paris is marked as the default, so the answer's url uses its host together with the
        // token's stream key.
        api.addIngest("Frankfurt", "fra.live.example", false);
        api.addIngest("Paris", "cdg.live.example", true);
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        String token = signIn(SCOPE);

        JSONObject answer = answer();
        String url = "rtmp://cdg.live.example/app/" + api.streamKey(token);
        assertTrue(answer.getBoolean("result"));
        assertEquals("getTwitchRtmp", answer.getString("methodId"));
        assertEquals(url, answer.getString("url"));
        // The urls array keeps the order in which ingests were added, so Frankfurt comes first.
        assertEquals("rtmp://fra.live.example/app/" + api.streamKey(token),
                answer.getJSONArray("urls").getJSONObject(0).getString("url"));
        // The chosen URL is also stored in the TWITCH_STREAM_URL property.
        assertEquals(url, SdkMgr.getInst().getPropStr("TWITCH_STREAM_URL"));
        // No log message may contain the access token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void secondRequestReusesTheSignIn() throws Exception {
        api.addIngest("Paris", "cdg.live.example", false);
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        String token = signIn(SCOPE);
        assertTrue(answer().getBoolean("result"));

        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"getTwitchRmtp\"}");
        JSONObject again = answer();
        // A repeat request starts no new sign-in activity.
        assertNull(shadowOf(client).getNextStartedActivityForResult());
        assertTrue(again.getBoolean("result"));
        assertEquals("rtmp://cdg.live.example/app/" + api.streamKey(token), again.getString("url"));
    }

    @Test
    public void noAppIdFailsAtOnce() throws Exception {
        // With an empty APPID, the failure is recorded before ntExtendFunc returns, and no sign-in
        // opens.
        twitch.setPropStr("APPID", "");
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        assertNull(shadowOf(client).getNextStartedActivityForResult());
        assertFalse(NativeInterface.calls().isEmpty());
        assertFalse(answer().getBoolean("result"));
    }

    @Test
    public void cancelledSignInFails() throws Exception {
        api.addIngest("Paris", "cdg.live.example", true);
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        // A null scope makes signIn press back instead of redirecting.
        signIn(null);
        assertFalse(answer().getBoolean("result"));
    }

    @Test
    public void scopeWithoutChannelReadFails() throws Exception {
        api.addIngest("Paris", "cdg.live.example", true);
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        // A scope without channel_read ends in failure.
        signIn("openid");
        assertFalse(answer().getBoolean("result"));
    }

    @Test
    public void emptyIngestListFails() throws Exception {
        // With no ingests added, the reply fails and has no url.
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        signIn(SCOPE);
        JSONObject answer = answer();
        assertFalse(answer.getBoolean("result"));
        assertFalse(answer.has("url"));
    }

    @Test
    public void firstIngestWhenNoneIsDefault() throws Exception {
        // With no default ingest, the first one added is used.
        api.addIngest("Frankfurt", "fra.live.example", false);
        api.addIngest("Paris", "cdg.live.example", false);
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        String token = signIn(SCOPE);
        assertEquals("rtmp://fra.live.example/app/" + api.streamKey(token), answer().getString("url"));
    }
}
