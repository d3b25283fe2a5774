package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, not the SDK. Plays nothing: a load reports
 * onAdLoaded on the main thread (an empty placement id reports onError), and a show of a loaded ad
 * reports impression, completed and closed, in that order. A destroyed ad reports nothing more.
 */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void reportLoaded(RewardedVideoAdListener listener) {
        listener.onAdLoaded(this);
    }

    @Override
    void reportError(RewardedVideoAdListener listener) {
        listener.onError(this, new AdError());
    }

    @Override
    void reportShow() {
        // Completed and closed follow at once here, whereas in the SDK they wait for the video's
        // end and the user's close.
        report(listener -> listener.onLoggingImpression(this));
        report(RewardedVideoAdListener::onRewardedVideoCompleted);
        report(RewardedVideoAdListener::onRewardedVideoClosed);
    }
}
