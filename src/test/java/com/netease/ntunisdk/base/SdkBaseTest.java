/*
 * Tests SdkBase through one login channel and one pay channel, both recording subclasses declared
 * here. setUp builds them from a single config with SdkMgr.init and finds the pay channel in the
 * login channel's sdkInstMap. Every order reported done is collected in the done list. The tests
 * follow where ntCheckOrder routes an order and how it turns down repeated, empty and overlong
 * ids. They also check web-payment prop swapping, which channel sees which props, and how
 * ntExtendFunc reaches each channel.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order check, props and extend calls of the UniSDK base. */
@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {

    /** A pay channel that records the orders it is asked to check and the props it saw then. */
    public static class PayChannel extends SdkBase {
        /**
         * Returned by getChannel, and used in setUp as the key that finds this channel in
         * sdkInstMap.
         */
        static String name = "pay";
        final List<String> checked = new ArrayList<>();
        final List<String> extendCalls = new ArrayList<>();
        /**
         * Read through SdkMgr.getInst() while the check runs, so the test can see props that hold
         * only during the check.
         */
        String hostIdDuringCheck;

        public PayChannel(Context ctx) {
            super(ctx);
        }

        @Override public void init(OnFinishInitListener l) { l.finishInit(0); }
        @Override public void login() { }
        @Override public void logout() { }
        @Override public void checkOrder(OrderInfo o) {
            checked.add(o.getOrderId());
            hostIdDuringCheck = SdkMgr.getInst().getPropStr("USERINFO_HOSTID");
            // Reports the order back, so it reaches the listener set in setUp; without this, done
            // would stay short.
            checkOrderDone(o);
        }
        @Override public void openManager() { }
        @Override public void upLoadUserInfo() { }
        /**
         * The uid comes from the UIN prop that setUserInfo fills.
         */
        @Override public String getLoginUid() { return getPropStr("UIN"); }
        @Override public String getLoginSession() { return ""; }
        @Override public String getChannel() { return name; }
        @Override public void extendFunc(String json) {
            extendCalls.add(json);
            // Each channel answers with its own name, so the game listener can tell login's answer
            // from pay's.
            extendFuncCall("{\"from\":\"" + getChannel() + "\"}");
        }
    }

    /**
     * Records exactly as PayChannel does but names itself login, so routing shows which instance
     * got each order.
     */
    public static class LoginChannel extends PayChannel {
        public LoginChannel(Context ctx) { super(ctx); }
        @Override public String getChannel() { return "login"; }
    }

    private LoginChannel login;
    private PayChannel pay;
    private final List<OrderInfo> done = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        JSONObject config = new JSONObject()
                .put("JF_GAMEID", "h45na")
                .put("login_channel", new JSONObject().put("class", LoginChannel.class.getName()).put("APPID", "login-app"))
                .put("channels", new org.json.JSONArray().put(new JSONObject().put("class", PayChannel.class.getName()).put("APPID", "pay-app")));
        login = (LoginChannel) SdkMgr.init(RuntimeEnvironment.getApplication(), config);
        // The pay channel is found under its getChannel name, "pay".
        pay = (PayChannel) login.sdkInstMap.get("pay");
        login.setOrderListener(done::add);
    }

    private OrderInfo order(String id, String channel) {
        OrderInfo o = new OrderInfo("pid");
        o.setOrderId(id);
        o.setOrderChannel(channel);
        return o;
    }

    @Test
    public void ordersAreRoutedByPayChannelWithTheLoginChannelAsFallback() {
        // Routing traced: o1 names pay and goes there. o2 names an unknown channel and o3 names
        // none, so both fall back to login. o4 names pay, but its current channel login wins. o5
        // goes to pay through mobilePayChannel.
        login.ntCheckOrder(order("o1", "pay"));
        login.ntCheckOrder(order("o2", "nosuch"));
        login.ntCheckOrder(order("o3", ""));
        OrderInfo current = order("o4", "pay");
        current.setCurOrderChannel("login");
        login.ntCheckOrder(current);
        // After this, the g_10086 channel of o5 is routed to the channel named here.
        login.mobilePayChannel = "pay";
        login.ntCheckOrder(order("o5", "g_10086"));
        assertEquals(List.of("o1", "o5"), pay.checked);
        assertEquals(List.of("o2", "o3", "o4"), login.checked);
        // Every order is reported done, whichever channel checked it.
        assertEquals(5, done.size());
    }

    @Test
    public void repeatedEmptyAndOverlongIdsFail() {
        login.ntCheckOrder(order("dup", "pay"));
        OrderInfo again = order("dup", "pay");
        login.ntCheckOrder(again);
        // A second order with an id already checked is rejected with this reason and never reaches
        // pay.
        assertEquals("repeated orderId", again.getOrderErrReason());

        OrderInfo empty = order("", "pay");
        login.ntCheckOrder(empty);
        assertEquals(8, empty.getOrderStatus());

        StringBuilder id = new StringBuilder();
        // Runs MAX_ORDER_ID_LENGTH + 1 times, one character over the limit.
        for (int i = 0; i <= SdkBase.MAX_ORDER_ID_LENGTH; i++) id.append('x');
        OrderInfo overlong = order(id.toString(), "pay");
        login.ntCheckOrder(overlong);
        assertEquals(8, overlong.getOrderStatus());
        // Empty and overlong ids both give status 8 but different reasons.
        assertFalse(empty.getOrderErrReason().equals(overlong.getOrderErrReason()));
        assertEquals(List.of("dup"), pay.checked);
        // Rejected orders are reported too: two dup, one empty and one overlong make four.
        assertEquals(4, done.size());
    }

    @Test
    public void webPaymentSwapsQrCodePropsOnlyDuringTheCheck() {
        login.setPropStr("USERINFO_HOSTID", "1");
        OrderInfo web = order("w1", "pay");
        web.setWebPayment(true);
        // During the check, the QR-code params override props: USERINFO_HOSTID reads 42 inside it,
        // and the stored 1 is back once it ends.
        web.setQrCodeParams("{\"USERINFO_HOSTID\":\"42\"}");
        login.ntCheckOrder(web);
        assertEquals("42", pay.hostIdDuringCheck);
        assertEquals("1", login.getPropStr("USERINFO_HOSTID"));
    }

    @Test
    public void ownSettingsStayWithTheirChannelAndLoginPropsAreShared() {
        assertEquals("login-app", login.getPropStr("APPID"));
        assertEquals("pay-app", pay.getPropStr("APPID"));
        // Top-level settings such as JF_GAMEID go to the manager's instance, the login channel,
        // and not to pay.
        assertEquals("h45na", SdkMgr.getInst().getPropStr("JF_GAMEID"));
        assertNull(pay.getPropStr("JF_GAMEID"));

        assertFalse(login.hasLogin());
        login.setLoginStat(1);
        assertTrue(login.hasLogin());
        // After a reset, setting the LOGIN_STAT prop alone is enough for hasLogin.
        login.resetCommonProp();
        login.setPropInt("LOGIN_STAT", 1);
        assertTrue(login.hasLogin());

        login.setUserInfo("UIN", "u1");
        assertEquals("u1", login.getPropStr("UIN"));
        login.setPropStr("USERINFO_HOSTID", "7");
        // getPropInt parses the stored string, and a missing key gives the default passed in.
        assertEquals(7, login.getPropInt("USERINFO_HOSTID", 0));
        assertEquals(3, login.getPropInt("MISSING", 3));
    }

    @Test
    public void ntExtendFuncReachesEveryChannelAndTheirAnswersReachTheGame() {
        List<String> heard = new ArrayList<>();
        login.setExtendFuncListener(heard::add);
        login.ntExtendFunc("{\"methodId\":\"x\"}");
        assertEquals(List.of("{\"methodId\":\"x\"}"), pay.extendCalls);
        assertTrue(heard.contains("{\"from\":\"pay\"}"));
        assertTrue(heard.contains("{\"from\":\"login\"}"));
        // The manager's instance is the login channel itself.
        assertSame(login, SdkMgr.getInst());
    }
}
