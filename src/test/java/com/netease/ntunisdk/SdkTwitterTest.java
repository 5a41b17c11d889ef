/*
 * Drives the Twitter channel under Robolectric through the SdkBase that SdkMgr.init returns, the
 * way a game calls it, and records each listener callback as a short string in events. setUp
 * registers the login, logout, share and order listeners and then runs ntInit, so every test
 * starts with the init result already recorded. signIn plays the sign-in screen the channel starts
 * and feeds its result back through handleOnActivityResult. composer and tweet find and post the
 * composer screen that a share opens. tearDown logs out and calls ntExit after each test.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.sun.net.httpserver.HttpServer;
import com.twitter.sdk.android.core.identity.SignInActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The Twitter channel as the game reaches it through SdkMgr: init, login, logout, share, orders. */
@RunWith(RobolectricTestRunner.class)
public class SdkTwitterTest {

    private Activity activity;
    private SdkBase sdk;
    /**
     * Each entry is "<kind> <value>" in call order, and last() reads the newest; a fresh test
     * holds exactly "init 0" when init succeeds.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkMgr.init(activity);
        sdk.setLoginListener(code -> events.add("login " + code));
        sdk.setLogoutListener(code -> events.add("logout " + code));
        sdk.setShareListener(ok -> events.add("share " + ok));
        // The order listener records status and reason together, for example "order 3 no pay
        // function" in checkOrderAnswersNoPayFunction.
        sdk.setOrderListener(o -> events.add("order " + o.getOrderStatus() + " " + o.getOrderErrReason()));
        // Init reads the channel's keys from the SDK's default settings; its code, 0 on success,
        // becomes the first event.
        sdk.ntInit(code -> events.add("init " + code));
    }

    @After
    public void tearDown() {
        // Logout comes before exit so that a test which signed in leaves no login behind it.
        sdk.logout();
        sdk.ntExit();
    }

    /**
     * get(-1) would throw on an empty list, but setUp's init callback always adds an entry first.
     */
    private String last() {
        return events.get(events.size() - 1);
    }

    /** Plays the sign-in screen that the channel started: a screen name signs in, null cancels. */
    private void signIn(String name, String email) {
        // The channel's login starts SignInActivity for a result on the host activity; the
        // assertion fails at once if another screen was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        // Clearing the queue leaves the next started activity, such as the composer a share opens,
        // for composer() to find.
        shadowOf(activity).clearNextStartedActivities();
        // Robolectric does not launch started activities, so the sign-in screen is built by hand
        // from the very intent the channel sent.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
        if (name != null) {
            ((EditText) signIn.findViewById(android.R.id.text1)).setText(name);
            ((EditText) signIn.findViewById(android.R.id.text2)).setText(email);
        }
        // button1 submits the typed name and email; button2 cancels, which the tests see as login
        // code 10.
        signIn.findViewById(name != null ? android.R.id.button1 : android.R.id.button2).performClick();
        // as Client hands its results on through Channel.on_activityResult
        sdk.handleOnActivityResult(started.requestCode, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /** Waits for the composer that the channel starts (after a download or save if any) and opens it. */
    private Activity composer() throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds, idling the main looper each
        // round, because the composer may start only after a download or save finishes.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // getNextStartedActivity also removes the intent, so a second share in the same test waits
        // for its own composer.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ComposerActivity.class, intent).setup().get();
    }

    private Uri tweet(Activity composer) {
        // The image Uri the channel attached, or null when none was attached; it is read before
        // the post button is clicked.
        Uri image = composer.getIntent().getParcelableExtra("image");
        composer.findViewById(android.R.id.button1).performClick();
        // Idling lets the share result reach the share listener before the caller checks last().
        shadowOf(Looper.getMainLooper()).idle();
        return image;
    }

    /**
     * Any of the four may be null; the tests pass null for the parts a share leaves out.
     */
    private void share(String text, String link, String image, Bitmap bitmap) {
        ShareInfo info = new ShareInfo();
        info.setText(text);
        info.setLink(link);
        info.setImage(image);
        info.setShareBitmap(bitmap);
        sdk.share(info);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, used both as a local file's content and as the test server's body;
        // PNG is lossless, so the quality value of 100 is ignored.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void initReadsKeysFromTheSettings() {
        assertTrue(sdk instanceof SdkTwitter);
        assertEquals("[init 0]", events.toString());
        assertTrue(sdk.hasInit);
    }

    @Test
    public void initWithoutKeysFails() throws Exception {
        // Settings that give only the class and an APP_KEY, unlike setUp's defaults, make ntInit
        // report 1 and leave hasInit false.
        SdkBase bare = SdkMgr.init(activity, new JSONObject().put("login_channel",
                new JSONObject().put("class", SdkTwitter.class.getName()).put("APP_KEY", "k")));
        bare.ntInit(code -> events.add("bare init " + code));
        assertEquals("bare init 1", last());
        assertFalse(bare.hasInit);
    }

    @Test
    public void loginSetsUserSessionAndEmail() throws Exception {
        // Before login the uid is empty and the session reads not_login.
        assertEquals("", sdk.getLoginUid());
        assertEquals("not_login", sdk.getLoginSession());

        sdk.login();
        signIn("alice", "alice@example.com");

        assertEquals("login 0", last());
        // UIN is a positive number and doubles as the login uid; the OAuth token starts with it
        // followed by a dash.
        String uin = sdk.getPropStr("UIN");
        assertTrue(Long.parseLong(uin) > 0);
        assertEquals(uin, sdk.getLoginUid());
        // The session is a JSON object of request headers: the same OAuth header under
        // Authorization and X-Verify-Credentials-Authorization, plus X-Auth-Service-Provider
        // ending in the verify_credentials path.
        JSONObject session = new JSONObject(sdk.getLoginSession());
        String auth = session.getString("Authorization");
        assertEquals(session.getString("X-Verify-Credentials-Authorization"), auth);
        assertTrue(auth, auth.startsWith("OAuth ") && auth.contains("oauth_consumer_key=\"h45na-twitter-key\"")
                && auth.contains("oauth_token=\"" + uin + "-") && auth.contains("oauth_signature=\""));
        assertTrue(session.getString("X-Auth-Service-Provider").endsWith("/account/verify_credentials.json"));
        // The email typed on the sign-in screen is stored as UEMAIL.
        assertEquals("alice@example.com", SdkMgr.getInst().getPropStr("UEMAIL"));
    }

    @Test
    public void loginWithoutEmailStillEndsAndFailedSignInResetsProps() {
        sdk.login();
        // An empty email still logs in, but it leaves UEMAIL unset.
        signIn("bob", "");
        assertEquals("login 0", last());
        assertNull(sdk.getPropStr("UEMAIL"));
        assertFalse(sdk.getLoginUid().isEmpty());

        sdk.login();
        // Cancelling a later sign-in reports code 10 and clears UIN and SESSION, so the earlier
        // login no longer shows in uid or session.
        signIn(null, null);
        assertEquals("login 10", last());
        assertNull(sdk.getPropStr("UIN"));
        assertNull(sdk.getPropStr("SESSION"));
        assertEquals("", sdk.getLoginUid());
        assertEquals("not_login", sdk.getLoginSession());
    }

    @Test
    public void logoutEndsTheLogin() {
        sdk.login();
        signIn("alice", "");
        // Logout reports 0 and empties the uid.
        sdk.logout();
        assertEquals("logout 0", last());
        assertEquals("", sdk.getLoginUid());
    }

    @Test
    public void shareTextAndLink() throws Exception {
        sdk.login();
        signIn("alice", "");
        share("Hi", "https://h45na.example/x", null, null);
        Activity composer = composer();
        // Text and link are joined with one space in the composer's text field.
        assertEquals("Hi https://h45na.example/x", ((EditText) composer.findViewById(android.R.id.text1)).getText().toString());
        // With no image, the composer gets no image extra, and posting still reports true.
        assertNull(tweet(composer));
        assertEquals("share true", last());
    }

    @Test
    public void shareLocalImageAndAMissingOne() throws Exception {
        sdk.login();
        signIn("alice", "");
        File file = new File(activity.getFilesDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        // A local path reaches the composer as the file Uri of that path.
        share("Hi", null, file.getPath(), null);
        assertEquals(Uri.fromFile(file), tweet(composer()));
        assertEquals("share true", last());

        // A path to a file that does not exist still opens the composer, but the share ends false.
        share("Hi", null, new File(activity.getFilesDir(), "gone.png").getPath(), null);
        tweet(composer());
        assertEquals("share false", last());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes only real images
    public void shareRemoteImageDownloadsItFirst() throws Exception {
        sdk.login();
        signIn("alice", "");
        byte[] png = png();
        // Counting requests shows that the image was fetched exactly once.
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.createContext("/page", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("hi".getBytes());
            ex.close();
        });
        server.start();
        try {
            share("Hi", null, "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png", null);
            Uri image = tweet(composer());
            assertEquals(1, hits.get());
            // The download is saved under the name sdk-twitter-download and handed over as that
            // file's Uri.
            assertEquals("sdk-twitter-download", image.getLastPathSegment());
            assertTrue(new File(image.getPath()).length() > 0);
            assertEquals("share true", last());

            // A body that is not an image still leads to the composer, with no image attached, and
            // the share reports true.
            share("Hi", null, "http://127.0.0.1:" + server.getAddress().getPort() + "/page", null);
            assertNull(tweet(composer()));
            assertEquals("share true", last());
        } finally {
            // The server stops in finally even when an assertion fails, so its port does not stay
            // bound.
            server.stop(0);
        }
    }

    @Test
    public void shareBitmapSavesItFirst() throws Exception {
        sdk.login();
        signIn("alice", "");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A bitmap with no text: the channel saves the bitmap to a file, recycles the bitmap and
        // attaches the saved file.
        share(null, "https://h45na.example/x", null, bitmap);
        Uri image = tweet(composer());
        assertTrue(bitmap.isRecycled());
        assertTrue(new File(image.getPath()).length() > 0);
        assertEquals("share true", last());
    }

    @Test
    public void shareWithoutSessionSignsInFirst() throws Exception {
        // Sharing without a session starts sign-in first; cancelling it ends the share false.
        share("Hi", null, null, null);
        signIn(null, null);
        assertEquals("share false", last());

        // Signing in during a share goes on to the composer.
        share("Hi", null, null, null);
        signIn("alice", "");
        tweet(composer());
        assertEquals("share true", last());
    }

    @Test
    public void hasPlatformTwitterOnlyWithTheAppInstalled() {
        // Without the com.twitter.android package installed, twitter is not offered.
        assertFalse(sdk.hasPlatform("twitter"));
        PackageInfo app = new PackageInfo();
        app.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(app);
        // Once the package is installed, Twitter is accepted and facebook is still refused.
        assertTrue(sdk.hasPlatform("Twitter"));
        assertFalse(sdk.hasPlatform("facebook"));
    }

    @Test
    public void checkOrderAnswersNoPayFunction() {
        OrderInfo order = new OrderInfo("pid");
        order.setOrderId("o1");
        // The channel has no payment, so checking an order reports status 3 with the reason no pay
        // function.
        sdk.ntCheckOrder(order);
        assertEquals("order 3 no pay function", last());
    }
}
