package com.google.android.gms.safetynet;

import android.content.Context;

/**
 * Stand-in for Google's SafetyNet API (not served; the device service behind it can't be had here).
 * The rest of Play services (availability, ApiException, Task) is the real library.
 */
public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
