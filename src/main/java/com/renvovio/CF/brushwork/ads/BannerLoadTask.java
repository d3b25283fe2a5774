/*
 * Runnable that asks the Google interstitial of its BannerProvider to load a new ad.
 * InterstitialAdListener2 posts it after failed loads, and any exception is printed.
 */
package com.renvovio.CF.brushwork.ads;

final class BannerLoadTask implements Runnable {
    final BannerProvider owner;

    BannerLoadTask(BannerProvider banner) {
        owner = banner;
    }

    @Override
    public final void run() {
        try {
            owner.interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
