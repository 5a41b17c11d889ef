package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt here): a full-screen
 * ad for one ad unit, loaded and shown through AdScreen.
 */
public class InterstitialAd extends AdScreen.Ad {

    private String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load(adUnitId);
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void onFailedToLoad(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }

    @Override
    protected void onOpened() {
        listener.onAdOpened();
    }

    @Override
    protected void onWatchedToEnd() {
    }

    @Override
    protected void onClosed() {
        listener.onAdClosed();
    }
}
