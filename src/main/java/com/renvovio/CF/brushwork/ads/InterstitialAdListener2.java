/*
 * Handles the Google interstitial of a BannerProvider. A closed ad is replaced by a new load, and
 * a failed load schedules retryTask 15 seconds later.
 */
package com.renvovio.CF.brushwork.ads;

final class InterstitialAdListener2 extends com.google.android.gms.ads.AdListener {
    final BannerProvider owner;

    InterstitialAdListener2(BannerProvider banner) {
        owner = banner;
    }

    @Override
    public final void onAdClosed() {
        try {
            owner.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public final void onAdFailedToLoad(int error) {
        // Starting from position 0, the first three failures schedule a retry and the fourth does
        // nothing.
        if (owner.position < 3 && owner.handler != null) {
            owner.position++;
            owner.handler.postDelayed(owner.retryTask, 15000L);
        }
    }
}
