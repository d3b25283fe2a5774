/*
 * Holds its BannerProvider and receives banner ad events. A failed banner load is ignored and is
 * not retried.
 */
package com.renvovio.CF.brushwork.ads;

final class BannerAdListener extends com.google.android.gms.ads.AdListener {
    final BannerProvider owner;

    BannerAdListener(BannerProvider banner) {
        owner = banner;
    }

    @Override
    public final void onAdFailedToLoad(int error) {
    }
}
