package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK, not the SDK: the rewarded video's callbacks, under the
 * names the project implements. VVj() is loaded, O3() started and L() closed; the stand-in calls
 * neither mYe() nor W().
 */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void L();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void mYe();

    void VVj();

    void W();

    void O3();
}
