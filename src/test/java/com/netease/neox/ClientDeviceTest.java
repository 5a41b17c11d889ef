/*
 * Robolectric tests of the device queries and settings Client answers for the engine, each
 * checking the value Client returns or the system state it leaves behind. setUp writes neox_config
 * preferences and an ANDROID_ID before building the activity, so later assertions can find those
 * values. The tests cover config values and ids, IP info, data-connection callbacks, orientation
 * and rotation, clipboard, URL and SMS intents, vibration, keep-screen-on and brightness, and the
 * profile timer.
 */
package com.netease.neox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The device queries and settings that the engine asks Client for. */
@RunWith(RobolectricTestRunner.class)
public class ClientDeviceTest {

    private Client client;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Of these, only vsync is expected from getNeoXConfigs, and NeoXRoot is what
        // getValue("string", "neox_root") returns.
        app.getSharedPreferences("neox_config", Context.MODE_PRIVATE).edit()
                .putBoolean("vsync", true).putInt("RealWidth", 1).putString("NeoXRoot", "/data/neox").commit();
        // getUDID is expected to return exactly this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        client = Robolectric.buildActivity(Client.class).setup().get();
    }

    @Test
    public void configValuesAndIds() {
        assertArrayEquals(new String[] {"vsync", "true"}, client.getNeoXConfigs());
        assertEquals("/data/neox", client.getValue("string", "neox_root"));
        assertEquals("h45na", client.getValue("string", "app_name"));
        assertNull(client.getValue("string", "no_such_name"));
        assertEquals("", client.getDistroId());
        assertTrue(client.getMainObbFilePath().endsWith("/Android/obb/com.netease.h45na/main.1227927.com.netease.h45na.obb"));
        assertEquals("", client.getPatchObbFilePath());
        assertEquals("a1b2c3", client.getUDID());
        // Without a SIM country, the code follows the default locale's country, upper-cased; once
        // the SIM country is "jp", it comes back as "JP".
        assertEquals(Locale.getDefault().getCountry().toUpperCase(Locale.US), client.getCountryCode());
        shadowOf(client.getSystemService(TelephonyManager.class)).setSimCountryIso("jp");
        assertEquals("JP", client.getCountryCode());
    }

    @Test
    public void ipInfoIsTheFirstMatchingAddressWithItsNetmask() throws Exception {
        // Rebuilds the expected value independently. Loopback interfaces are skipped, and so are
        // those whose name contains none of the listed names; rmnet0 and ppp0 count only when not
        // on Wi-Fi. The first IPv4 non-loopback address wins and is formatted as ip@mask.
        String expected = "";
        boolean wifi = client.getNetworkType() == ConnectivityManager.TYPE_WIFI;
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            boolean named = (wifi ? Arrays.asList("wlan0", "en0", "eth0") : Arrays.asList("wlan0", "en0", "eth0", "rmnet0", "ppp0"))
                    .stream().anyMatch(nif.getName()::contains);
            if (!expected.isEmpty() || nif.isLoopback() || !named) {
                continue;
            }
            for (InterfaceAddress address : nif.getInterfaceAddresses()) {
                InetAddress ip = address.getAddress();
                if (expected.isEmpty() && !ip.isLoopbackAddress() && ip.getAddress().length == 4) {
                    // Prefix length to a dotted mask: for prefix 24, 0xffffffff shifted left 8 and
                    // cut to 32 bits is 0xffffff00, which prints as 255.255.255.0.
                    long mask = (0xffffffffL << (32 - address.getNetworkPrefixLength())) & 0xffffffffL;
                    expected = ip.getHostAddress() + "@" + (mask >> 24) + "." + ((mask >> 16) & 255) + "."
                            + ((mask >> 8) & 255) + "." + (mask & 255);
                }
            }
        }
        // On a host with no matching interface, both sides are empty strings.
        assertEquals(expected, client.getIpInfo());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataConnectionChangesReachTheEngine() throws Exception {
        // Uses reflection on the shadow's private lookup to reach the listeners registered for
        // data-connection state.
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        for (PhoneStateListener listener : (Iterable<PhoneStateListener>) listeners.invoke(
                shadowOf(client.getSystemService(TelephonyManager.class)), PhoneStateListener.LISTEN_DATA_CONNECTION_STATE)) {
            listener.onDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED, 0);
            // Clearing between the two events leaves only the connected call, expected as
            // NativeOnNetworkChanged(-1, 13), where 13 is NETWORK_TYPE_LTE.
            NativeInterface.clear();
            listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED, TelephonyManager.NETWORK_TYPE_LTE);
        }
        assertEquals(Arrays.asList("NativeOnNetworkChanged(-1, 13)"), NativeInterface.calls());
    }

    @Test
    public void orientationRotationAndCutOut() {
        // Landscape at rotation 270 is reported as LANDSCAPE with REVERSE_MASK set, and at
        // rotation 90 as plain LANDSCAPE.
        RuntimeEnvironment.setQualifiers("+land");
        Display display = client.getSystemService(WindowManager.class).getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_270);
        assertEquals(Client.LANDSCAPE | Client.REVERSE_MASK, client.getScreenOrientation());
        assertEquals(270, client.getRotation());
        shadowOf(display).setRotation(Surface.ROTATION_90);
        assertEquals(Client.LANDSCAPE, client.getScreenOrientation());
        assertFalse(client.isNotchScreen().mIsCutOut);
    }

    @Test
    public void clipboardUrlsAndSms() {
        client.setClipboardText("gift code 42");
        assertEquals("gift code 42", client.getClipboardText());

        // openURL returns true and starts an ACTION_VIEW intent for the URL; null returns false.
        assertTrue(client.openURL("https://example.com/news"));
        Intent view = shadowOf(client).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        assertFalse(client.openURL(null));
        assertTrue(client.openSMS("join me"));
        Intent sms = shadowOf(client).getNextStartedActivity();
        // The SMS intent targets a fixed smsto number and carries the text as sms_body.
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("join me", sms.getStringExtra("sms_body"));

        // With activity checking on, nothing resolves the view intent, so openURL returns false.
        shadowOf(client.getApplication()).checkActivities(true);
        assertFalse(client.openURL("https://example.com/news"));
    }

    @Test
    public void vibrateKeepScreenOnAndBrightness() throws Exception {
        Vibrator vibrator = client.getSystemService(Vibrator.class);
        // A 2000 ms request is expected to leave the vibrator idle, while 300 ms vibrates for
        // exactly 300 ms.
        client.startVibrate(2000);
        assertFalse(shadowOf(vibrator).isVibrating());
        client.startVibrate(300);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        client.stopVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Keep-screen-on is set once setup ends. setKeepScreenOn(false) clears it only after the
        // main looper runs, so the change is posted.
        assertTrue((client.getWindow().getAttributes().flags & keepOn) != 0);
        client.setKeepScreenOn(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, client.getWindow().getAttributes().flags & keepOn);

        client.setBrightness(0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        // 0.5 × 255 = 127.5 is stored as 127, and getBrightness reads it back as 127/255.
        assertEquals(127, Settings.System.getInt(client.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(127 / 255f, client.getBrightness(), 1e-6);
        client.setBrightness(0f);
        shadowOf(Looper.getMainLooper()).idle();
        // A brightness of 0 switches the system to automatic mode, and the next getBrightness call
        // sets it back to manual.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(client.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        client.getBrightness();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(client.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void profileTimerIsPostedAndRemoved() {
        // The profile runnable is posted by EnableProfile(true) and removed again by
        // EnableProfile(false).
        assertFalse(client.m_profile_info_timerHandler.hasCallbacks(client.m_profile_info_timerRunnable));
        client.EnableProfile(true);
        assertTrue(client.m_profile_info_timerHandler.hasCallbacks(client.m_profile_info_timerRunnable));
        client.EnableProfile(false);
        assertFalse(client.m_profile_info_timerHandler.hasCallbacks(client.m_profile_info_timerRunnable));
    }
}
