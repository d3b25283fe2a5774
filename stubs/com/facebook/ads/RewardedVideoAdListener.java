package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, not the SDK: the rewarded video's callbacks.
 */
public interface RewardedVideoAdListener {
    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}
