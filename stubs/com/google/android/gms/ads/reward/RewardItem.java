package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK, not the SDK: the reward handed to onRewarded.
 */
public interface RewardItem {
}
