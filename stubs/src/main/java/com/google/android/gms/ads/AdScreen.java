package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.regex.Pattern;

/**
 * Stand-in for Google Mobile Ads' ad network and full-screen ad (an ad service, not rebuilt here).
 * The network answers a load on the main thread: an ad unit id in AdMob's form
 * ("ca-app-pub-&lt;digits&gt;/&lt;digits&gt;") is filled, any other fails as an invalid request. A
 * shown ad opens on this screen and stays there while a test or a runner plays the viewer:
 * watchToEnd(), then close().
 */
public final class AdScreen {

    /** The network's error code for a request that it cannot serve. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private static Ad showing;

    private AdScreen() {
    }

    /** An ad as the network loads it and the screen shows it; its kind tells its listener. */
    public abstract static class Ad {

        private boolean loaded;
        private String adapter;

        public boolean isLoaded() {
            return loaded;
        }

        /** The adapter that filled the last load, null before a fill. */
        public String getMediationAdapterClassName() {
            return adapter;
        }

        protected void load(final String adUnitId) {
            loaded = false;
            adapter = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
                        loaded = true;
                        adapter = AdMobAdapter.class.getName();
                        onLoaded();
                    } else {
                        onFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                }
            });
        }

        /** Opens a loaded ad on the screen; an ad that is not loaded does not show. */
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            showing = this;
            post(new Runnable() {
                @Override
                public void run() {
                    onOpened();
                }
            });
        }

        protected abstract void onLoaded();

        protected abstract void onFailedToLoad(int errorCode);

        protected abstract void onOpened();

        protected abstract void onWatchedToEnd();

        protected abstract void onClosed();
    }

    private static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    public static boolean isShowing() {
        return showing != null;
    }

    /** The viewer watches the ad on the screen to its end. */
    public static void watchToEnd() {
        if (showing != null) {
            showing.onWatchedToEnd();
        }
    }

    /** The viewer closes the ad on the screen. */
    public static void close() {
        Ad ad = showing;
        showing = null;
        if (ad != null) {
            ad.onClosed();
        }
    }
}
