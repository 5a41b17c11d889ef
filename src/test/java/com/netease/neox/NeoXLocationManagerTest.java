package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** Location updates reach the engine until stopped; without permission it asks; the settings screen opens. */
@RunWith(RobolectricTestRunner.class)
public class NeoXLocationManagerTest {

    private Activity activity;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NativeInterface.clear();
    }

    private static Location at(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAltitude(12);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void locationsReachTheEngineUntilStopped() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NeoXLocationManager manager = new NeoXLocationManager();
        assertTrue(manager.startUpdatingLocation(activity));

        locations.simulateLocation(at(31.2, 121.5));
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopUpdatingLocation(activity);
        locations.simulateLocation(at(40.0, 116.4));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("NativeOnLocationChanged(31.2, 121.5, 12.0, 5.0)"), NativeInterface.calls());
    }

    @Test
    public void withoutPermissionItAsksAndDoesNotStart() {
        NeoXLocationManager manager = new NeoXLocationManager();
        assertFalse(manager.startUpdatingLocation(activity));
        assertEquals(NeoXLocationManager.REQUEST_LOCATION_PERMISSION,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Collections.emptyList(), locations.getLocationUpdateListeners());

        manager.openLocationSetting(activity);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
