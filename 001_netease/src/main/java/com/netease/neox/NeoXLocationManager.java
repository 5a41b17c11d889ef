/*
 * startUpdatingLocation fetches the system LocationManager into m_manager, registers the one
 * shared listener with each enabled provider on the main looper, then passes the newest last-known
 * fix to report, which forwards latitude, longitude, altitude and accuracy to the native side.
 * stopUpdatingLocation unregisters that same listener, so it does something only after a start has
 * stored m_manager.
 */
package com.netease.neox;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

/**
 * Location updates for the engine: each location from an enabled provider (GPS, network) goes to
 * NativeInterface.NativeOnLocationChanged, the last known one first. Without a location
 * permission it asks for one and reports false; the engine may start again once granted.
 */
public class NeoXLocationManager
{
    /**
     * Minimum interval between updates handed to requestLocationUpdates, in milliseconds.
     */
    static final long MIN_TIME_MS = 1000;
    /**
     * Minimum movement in metres before a provider reports again.
     */
    static final float MIN_DISTANCE_M = 1;
    /**
     * Request code given to requestPermissions; the activity's permission result carries it back.
     */
    static final int REQUEST_LOCATION_PERMISSION = 0x4e4c;

    private LocationManager m_manager = null;

    /**
     * A single instance for the object's life, so removeUpdates finds the registration that
     * requestLocationUpdates made.
     */
    private final LocationListener m_listener = new LocationListener() {
        public void onLocationChanged(Location location) { report(location); }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}
    };

    public boolean startUpdatingLocation(Activity activity)
    {
        // Runtime permissions exist from API 23 on; holding either fine or coarse location is
        // enough to go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            activity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION_PERMISSION);
            return false;
        }

        m_manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (m_manager == null)
            return false;
        // Drops any earlier registration, so a repeated start leaves the listener only on
        // providers enabled now.
        m_manager.removeUpdates(m_listener);
        boolean started = false;
        Location last = null;
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
        {
            try
            {
                if (!m_manager.isProviderEnabled(provider))
                    continue;
                // The main looper makes listener callbacks, and so the native call, run on the
                // main thread.
                m_manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, m_listener, Looper.getMainLooper());
                started = true;
                Location known = m_manager.getLastKnownLocation(provider);
                // Keeps the newest fix by timestamp: a GPS fix at time 1000 and a network fix at
                // 2000 report the network one.
                if (known != null && (last == null || known.getTime() > last.getTime()))
                    last = known;
            }
            catch (SecurityException e)
            {
                // Only coarse location is granted: the GPS provider refuses it.
                Log.i("NeoXLocation", provider + ": " + e.getMessage());
            }
        }
        if (last != null)
            report(last);
        // False when no provider was enabled or each one refused the permission.
        return started;
    }

    public void stopUpdatingLocation(Activity activity)
    {
        // Null when no start has reached getSystemService, so a stop before any start does
        // nothing.
        if (m_manager != null)
            m_manager.removeUpdates(m_listener);
    }

    public void openLocationSetting(Activity activity)
    {
        try
        {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        catch (ActivityNotFoundException e)
        {
            Log.i("NeoXLocation", "no location settings screen");
        }
    }

    private static void report(Location location)
    {
        NativeInterface.NativeOnLocationChanged(location.getLatitude(), location.getLongitude(),
                location.getAltitude(), location.getAccuracy());
    }
}
