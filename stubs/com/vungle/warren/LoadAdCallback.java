package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, not the SDK: the callbacks of Vungle.loadAd.
 */
public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
