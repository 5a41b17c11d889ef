/*
 * Tests the AdMob channel end to end. Client starts with its shipped settings, and GasServer takes
 * order creation and confirmation. Requests go in through ntExtendFunc, and results are read back
 * from the engine calls that NativeInterface recorded. A load first creates an order, and its
 * orderId comes back in onAdLoaded or onAdFailedToLoad. A show opens AdScreen, and the order is
 * confirmed at the reward for rewarded video and at opening for interstitials. Replies can arrive
 * after the call returns, so tests poll with await().
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdScreen;
import com.netease.gas.GasServer;
import com.netease.neox.Client;
import com.netease.neox.NativeInterface;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AdMob channel's ad orders and ads as the game has them: Client started with the shipped
 * settings, ntExtendFunc in, what Channel passed to the engine out.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdMobTest {

    private static final String REWARDED = "ca-app-pub-1111111111111111/2222222222";
    private static final String INTERSTITIAL = "ca-app-pub-1111111111111111/3333333333";

    private GasServer gas;

    @Before
    public void setUp() throws Exception {
        // Starting Client is what sets up the SDK instance that SdkMgr.getInst() returns below.
        Robolectric.buildActivity(Client.class).setup();
        // The shipped settings' UNISDK_JF_GAS3_URL points at the server.
        gas = new GasServer();
        SdkBase sdk = SdkMgr.getInst();
        // These values reach the created order as username, roleid and hostid, as the
        // rewarded-video load test checks.
        sdk.setUserInfo("FULL_UIN", "player@h45na");
        sdk.setUserInfo("USERINFO_UID", "role-1");
        sdk.setUserInfo("USERINFO_HOSTID", "3");
        // Clears start-up calls, so heard() finds only replies caused by this test.
        NativeInterface.clear();
    }

    @After
    public void tearDown() {
        AdScreen.close();
        gas.close();
    }

    /**
     * Extra arguments are taken as key and value pairs. For example, ("goodsId", "gem",
     * "goodsCount", 5) adds goodsId and goodsCount. An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private void call(String methodId, String type, String adUnitId, Object... more) throws Exception {
        JSONObject json = new JSONObject().put("methodId", methodId).put("channel", "admob")
                .put("type", type).put("adUnitId", adUnitId);
        for (int i = 0; i < more.length; i += 2) {
            json.put((String) more[i], more[i + 1]);
        }
        SdkMgr.getInst().ntExtendFunc(json.toString());
    }

    /** The first call of this methodId that the engine was told of, or null. */
    private JSONObject heard(String methodId) {
        String prefix = "NativeOnExtendFuncCall(";
        for (String call : NativeInterface.calls()) {
            try {
                // Calls without the prefix are skipped. A body that does not parse fails the test,
                // with the call in the message.
                JSONObject json = call.startsWith(prefix) ? new JSONObject(call.substring(prefix.length(), call.length() - 1)) : null;
                if (json != null && methodId.equals(json.optString("methodId"))) {
                    return json;
                }
            } catch (JSONException e) {
                throw new AssertionError(call, e);
            }
        }
        return null;
    }

    /** Runs the main thread until the condition holds, for at most 10 s. */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round drains the main looper so that posted callbacks can run before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Once the deadline passes, this fails and lists every call the engine received.
            assertTrue("never: " + what + "; the engine heard " + NativeInterface.calls(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private JSONObject awaitHeard(String methodId) throws InterruptedException {
        await(methodId, () -> heard(methodId) != null);
        // A second lookup returns the same first match that the wait found.
        return heard(methodId);
    }

    private JSONObject load(String type, String adUnitId) throws Exception {
        call("loadAd", type, adUnitId);
        JSONObject loaded = awaitHeard("onAdLoaded");
        assertEquals(type, loaded.getString("type"));
        assertEquals(adUnitId, loaded.getString("adUnitId"));
        assertTrue(loaded.getBoolean("isLoaded"));
        return loaded;
    }

    @Test
    public void loadRewardedVideoCreatesOrderThenLoadsAd() throws Exception {
        String orderId = load("rewardedVideo", REWARDED).getString("orderId");

        // The server keeps created orders keyed by orderId, so the id from onAdLoaded must find
        // one.
        Map<String, String> order = gas.created().get(orderId);
        assertNotNull("the server made the order " + orderId, order);
        assertEquals(REWARDED, order.get("advid"));
        assertEquals("player@h45na", order.get("username"));
        assertEquals("role-1", order.get("roleid"));
        assertEquals("3", order.get("hostid"));
        assertEquals("admob", order.get("adv_channel"));
    }

    @Test
    public void loadInterstitialCreatesOrderThenLoadsAd() throws Exception {
        String orderId = load("interstitial", INTERSTITIAL).getString("orderId");

        assertEquals(INTERSTITIAL, gas.created().get(orderId).get("advid"));
    }

    @Test
    public void rewardedVideoShownAndWatchedConfirmsOrder() throws Exception {
        String orderId = load("rewardedVideo", REWARDED).getString("orderId");

        // goodsId and goodsCount come back in the confirmation as goodsid and goodscount, with the
        // count as the string "5".
        call("showAd", "rewardedVideo", REWARDED, "goodsId", "gem", "goodsCount", 5);
        // The showAd reply is checked without waiting, so it must already be recorded when
        // ntExtendFunc returns.
        assertTrue(heard("showAd").getBoolean("result"));
        awaitHeard("onAdOpened");
        awaitHeard("onVideoStarted");
        assertTrue(AdScreen.isShowing());
        // Opening and starting the video must not confirm the order. Only the reward does.
        assertTrue("no confirm before the reward", gas.confirmed().isEmpty());

        AdScreen.watchToEnd();
        awaitHeard("onRewardedVideoCompleted");
        assertEquals(orderId, awaitHeard("onAdRewarded").getString("orderId"));
        await("the server confirmed " + orderId, () -> gas.confirmed().containsKey(orderId));
        Map<String, String> confirm = gas.confirmed().get(orderId);
        assertEquals("gem", confirm.get("goodsid"));
        assertEquals("5", confirm.get("goodscount"));
        assertTrue(Integer.parseInt(confirm.get("click_time")) > 0);
        // Both times parse as integers, with the click time positive and the finish time no
        // earlier than the click time.
        assertTrue(Integer.parseInt(confirm.get("finish_time")) >= Integer.parseInt(confirm.get("click_time")));

        AdScreen.close();
        awaitHeard("onAdClosed");
    }

    @Test
    public void interstitialConfirmsOrderWhenOpened() throws Exception {
        String orderId = load("interstitial", INTERSTITIAL).getString("orderId");

        call("showAd", "interstitial", INTERSTITIAL);
        awaitHeard("onAdOpened");
        await("the server confirmed " + orderId, () -> gas.confirmed().containsKey(orderId));
        // Without goods parameters, an interstitial confirms with goodsid as the text "null" and
        // goodscount "1".
        assertEquals("null", gas.confirmed().get(orderId).get("goodsid"));
        assertEquals("1", gas.confirmed().get(orderId).get("goodscount"));
    }

    @Test
    public void onlyForTestRewardsWithoutShowingOnlyForTestGames() throws Exception {
        load("rewardedVideo", REWARDED);
        // With game h45na, onlyForTest still gives a real show.
        call("showAd", "rewardedVideo", REWARDED, "onlyForTest", true);
        assertTrue("game h45na gets a real show", AdScreen.isShowing());
        AdScreen.close();
        NativeInterface.clear();

        // With another JF_GAMEID, onlyForTest rewards and confirms the order without opening
        // AdScreen.
        SdkMgr.getInst().setPropStr("JF_GAMEID", "g0");
        String orderId = load("rewardedVideo", REWARDED).getString("orderId");
        call("showAd", "rewardedVideo", REWARDED, "onlyForTest", true);
        assertTrue(heard("showAd").getBoolean("result"));
        assertFalse(AdScreen.isShowing());
        assertEquals(orderId, awaitHeard("onAdRewarded").getString("orderId"));
        await("the server confirmed " + orderId, () -> gas.confirmed().containsKey(orderId));
    }

    @Test
    public void orderRefusedOrServerUnreachableFailsLoad() throws Exception {
        // An empty USERINFO_UID makes the order fail with -102 FAIL_SERVER. No orderId is
        // reported, and the server records no order.
        SdkMgr.getInst().setPropStr("USERINFO_UID", "");
        call("loadAd", "rewardedVideo", REWARDED);
        JSONObject failed = awaitHeard("onAdFailedToLoad");
        assertEquals(-102, failed.getInt("errorCode"));
        assertEquals("FAIL_SERVER", failed.getString("errorMessage"));
        assertFalse(failed.has("orderId"));
        assertTrue(gas.created().isEmpty());

        NativeInterface.clear();
        SdkMgr.getInst().setPropStr("USERINFO_UID", "role-1");
        // With the server closed, the load fails with -101 FAIL_NETWORK and never reaches
        // onAdLoaded.
        gas.close();
        call("loadAd", "interstitial", INTERSTITIAL);
        failed = awaitHeard("onAdFailedToLoad");
        assertEquals(-101, failed.getInt("errorCode"));
        assertEquals("FAIL_NETWORK", failed.getString("errorMessage"));
        assertNull(heard("onAdLoaded"));
    }

    @Test
    public void showBeforeAnyLoadFails() throws Exception {
        // Showing with no earlier load is refused at once, and no screen opens.
        call("showAd", "rewardedVideo", REWARDED, "goodsId", "gem");

        assertFalse(heard("showAd").getBoolean("result"));
        assertFalse(AdScreen.isShowing());
    }

    @Test
    public void adThatFailsToLoadIsReportedAndCannotShow() throws Exception {
        // The order is created before the ad loads. The failed load then reports errorCode 1 and
        // isLoaded false, and later shows are refused.
        call("loadAd", "interstitial", "not-an-ad-unit");
        JSONObject failed = awaitHeard("onAdFailedToLoad");
        assertEquals(1, failed.getInt("errorCode"));
        assertFalse(failed.getBoolean("isLoaded"));
        assertNotNull(gas.created().get(failed.getString("orderId")));

        call("showAd", "interstitial", "not-an-ad-unit");
        assertFalse(heard("showAd").getBoolean("result"));
    }
}
