package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, not the SDK: the callbacks of Vungle.playAd.
 */
public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
