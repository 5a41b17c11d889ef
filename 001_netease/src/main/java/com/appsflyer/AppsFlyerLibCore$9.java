/*
 * Merges fetched conversion data into the deeplink parameter map it was built with, saves that map
 * as JSON against the held context, then passes it to AppsFlyerLibCore; on failure it saves the
 * unmerged map and reports the error, but only when a global attribution listener is set.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionFetcher;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9 implements AttributionFetcher.Listener {
    /**
     * Weak, so this listener never keeps the context alive; once cleared, nothing is saved.
     */
    private WeakReference contextRef;
    private Map deeplinkParams;

    AppsFlyerLibCore$9(Map map, WeakReference weakReference) {
        this.deeplinkParams = map;
        this.contextRef = weakReference;
    }

    @Override
    public final void onConversionDataSuccess(Map<String, String> map) {
        // Incoming values overwrite deeplink entries with the same key, and the shared map itself
        // is changed.
        for (String str : map.keySet()) {
            this.deeplinkParams.put(str, map.get(str));
        }
        sendDeeplinkAttribution(this.deeplinkParams);
        AppsFlyerLibCore.access$8300(this.deeplinkParams);
    }

    @Override
    public final void onConversionDataFail(String str) {
        // With no listener set, a failure saves nothing and is not logged.
        if (AppsFlyerLibCore.attributionListener != null) {
            sendDeeplinkAttribution(this.deeplinkParams);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n".concat(String.valueOf(str)));
            AppsFlyerLibCore.attributionListener.onAttributionFailure(str);
        }
    }

    // Stores the collected parameters as JSON under the "deeplinkAttribution" key while the context is still alive.
    private void sendDeeplinkAttribution(Map<String, String> map) {
        if (this.contextRef.get() != null) {
            AppsFlyerLibCore.access$8200((Context) this.contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
