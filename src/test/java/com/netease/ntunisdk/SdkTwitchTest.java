package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.neox.R;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import tv.twitch.api.TwitchApiServer;

/** The Twitch channel's push URL, asked for with getTwitchRtmp, against the Twitch API stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, which the API stand-in speaks
public class SdkTwitchTest {

    private static final String GET_RTMP = "{\"methodId\":\"getTwitchRtmp\"}";
    private static final String SCOPE = "openid%20channel_read";

    private TwitchApiServer api;
    private Activity game;
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        api = TwitchApiServer.start(60);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Sets the SDK up for the game as its Channel does: settings, the extend listener, init. */
    private void initSdk(String appId) throws JSONException {
        JSONObject twitch = new JSONObject().put("class", SdkTwitch.class.getName())
                .put("TWITCH_API_URL", api.url());
        if (appId != null) {
            twitch.put("APPID", appId);
        }
        SdkMgr.init(game, new JSONObject().put("JF_GAMEID", "h45na").put("login_channel", twitch));
        SdkMgr.getInst().setExtendFuncListener(answers::add);
        SdkMgr.getInst().ntInit(null);
    }

    /**
     * Plays the sign-in service on the page that the auth activity opened: with a scope, it issues
     * a token and redirects to the app's redirect URI; without one, the user backs out. The
     * activity's result goes back to the SDK as the game's Channel hands it. Returns the token.
     */
    private String signIn(String scope) throws Exception {
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("sign-in page not opened", started);
        NtTwitchAuthActivity auth = Robolectric.buildActivity(NtTwitchAuthActivity.class, started.intent)
                .setup().get();
        FrameLayout container = auth.findViewById(R.id.nt_twitch_auth_webview_container);
        WebView page = (WebView) container.getChildAt(0);
        Uri signInPage = Uri.parse(shadowOf(page).getLastLoadedUrl());
        String token = null;
        if (scope == null) {
            auth.onBackPressed();
        } else {
            token = "tok" + System.nanoTime();
            api.signedIn(signInPage.getQueryParameter("client_id"), token);
            page.getWebViewClient().shouldOverrideUrlLoading(page,
                    signInPage.getQueryParameter("redirect_uri") + "#access_token=" + token
                            + "&scope=" + scope + "&token_type=bearer");
        }
        for (long end = System.currentTimeMillis() + 20000; !auth.isFinishing()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("sign-in did not finish", auth.isFinishing());
        SdkMgr.getInst().handleOnActivityResult(started.requestCode,
                shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        return token;
    }

    private JSONObject answer() throws Exception {
        String json = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", json);
        return new JSONObject(json);
    }

    @Test
    public void pushUrlReachesTheGameWithTheDefaultIngest() throws Exception {
        api.addIngest("Frankfurt", "fra.live.example", false);
        api.addIngest("Paris", "cdg.live.example", true);
        initSdk("h45na-twitch-client");
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        String token = signIn(SCOPE);

        JSONObject answer = answer();
        String url = "rtmp://cdg.live.example/app/" + api.streamKey(token);
        assertTrue(answer.getBoolean("result"));
        assertEquals("getTwitchRtmp", answer.getString("methodId"));
        assertEquals(url, answer.getString("url"));
        assertEquals("rtmp://fra.live.example/app/" + api.streamKey(token),
                answer.getJSONArray("urls").getJSONObject(0).getString("url"));
        assertEquals(url, SdkMgr.getInst().getPropStr("TWITCH_STREAM_URL"));
    }

    @Test
    public void secondRequestReusesTheSignIn() throws Exception {
        api.addIngest("Paris", "cdg.live.example", false);
        initSdk("h45na-twitch-client");
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        String token = signIn(SCOPE);
        assertTrue(answer().getBoolean("result"));

        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"getTwitchRmtp\"}");
        JSONObject again = answer();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(again.getBoolean("result"));
        assertEquals("rtmp://cdg.live.example/app/" + api.streamKey(token), again.getString("url"));
    }

    @Test
    public void noAppIdFailsAtOnce() throws Exception {
        initSdk(null);
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        String json = answers.poll();
        assertNotNull(json);
        assertFalse(new JSONObject(json).getBoolean("result"));
    }

    @Test
    public void cancelledSignInFails() throws Exception {
        api.addIngest("Paris", "cdg.live.example", true);
        initSdk("h45na-twitch-client");
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        signIn(null);
        assertFalse(answer().getBoolean("result"));
    }

    @Test
    public void scopeWithoutChannelReadFails() throws Exception {
        api.addIngest("Paris", "cdg.live.example", true);
        initSdk("h45na-twitch-client");
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        signIn("openid");
        assertFalse(answer().getBoolean("result"));
    }

    @Test
    public void emptyIngestListFails() throws Exception {
        initSdk("h45na-twitch-client");
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        signIn(SCOPE);
        JSONObject answer = answer();
        assertFalse(answer.getBoolean("result"));
        assertFalse(answer.has("url"));
    }

    @Test
    public void firstIngestWhenNoneIsDefault() throws Exception {
        api.addIngest("Frankfurt", "fra.live.example", false);
        api.addIngest("Paris", "cdg.live.example", false);
        initSdk("h45na-twitch-client");
        SdkMgr.getInst().ntExtendFunc(GET_RTMP);
        String token = signIn(SCOPE);
        assertEquals("rtmp://fra.live.example/app/" + api.streamKey(token), answer().getString("url"));
    }
}
