package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdScreen;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd (an ad service, not rebuilt here): the app's one
 * rewarded video, got from MobileAds, loaded and shown through AdScreen; watching it to the end
 * earns the reward.
 */
public class RewardedVideoAd extends AdScreen.Ad {

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        load(adUnitId);
    }

    @Override
    protected void onLoaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onFailedToLoad(int errorCode) {
        listener.onRewardedVideoAdFailedToLoad(errorCode);
    }

    @Override
    protected void onOpened() {
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
    }

    @Override
    protected void onWatchedToEnd() {
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
        });
    }

    @Override
    protected void onClosed() {
        listener.onRewardedVideoAdClosed();
    }
}
