package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem (an ad service, not rebuilt here): the reward that a
 * rewarded video hands to its listener once the viewer has watched it.
 */
public interface RewardItem {
}
