package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, not the SDK. Shows nothing: a load reports
 * onAdLoaded on the main thread (an empty placement id reports onError), and a show of a loaded ad
 * reports displayed, impression and dismissed, in that order. A destroyed ad reports nothing more.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void reportLoaded(InterstitialAdListener listener) {
        listener.onAdLoaded(this);
    }

    @Override
    void reportError(InterstitialAdListener listener) {
        listener.onError(this, new AdError());
    }

    @Override
    void reportShow() {
        report(listener -> listener.onInterstitialDisplayed(this));
        report(listener -> listener.onLoggingImpression(this));
        report(listener -> listener.onInterstitialDismissed(this));
    }
}
