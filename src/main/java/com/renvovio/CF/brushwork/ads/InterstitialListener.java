/*
 * Receives events of the Facebook ads interstitial of an InterstitialProvider. A dismissed ad
 * triggers a fresh loadAd, and a load error schedules retryTask 15 seconds later. Clicks, loads,
 * impressions and displays are ignored.
 */
package com.renvovio.CF.brushwork.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialListener implements InterstitialAdListener {
    final InterstitialProvider owner;

    InterstitialListener(InterstitialProvider interstitialProvider) {
        owner = interstitialProvider;
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }

    @Override
    public final void onAdLoaded(Ad ad) {
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // Retries only while position is below 3. With position at 0, errors one to three each
        // schedule a retry, and later errors stop.
        if (owner.position < 3) {
            owner.position++;
            owner.handler.postDelayed(owner.retryTask, 15000L);
        }
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        owner.loadAd();
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
    }
}
