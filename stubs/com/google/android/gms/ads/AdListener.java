package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, not the SDK: the callbacks of a banner or interstitial;
 * each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
