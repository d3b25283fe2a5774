/*
 * Serves Google Mobile Ads. load reads a banner ad unit id and an interstitial ad unit id from the
 * Properties, and builds each ad only when its id is present and differs from the placeholder
 * entry of AdsConfigKeys. The interstitial starts loading in load, while the banner is requested
 * and added to the container in attach, so attach must follow load. isReady shows a loaded
 * interstitial instead of only checking for one. dispose releases the ads, listeners, handler and
 * retry task.
 */
package com.renvovio.CF.brushwork.ads;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.management.AdPluginHost;
import com.renvovio.CF.brushwork.management.AdViewBase;
import com.renvovio.CF.consumerism.Entry;
import com.google.android.gms.ads.AdView;

import java.util.Properties;

public class BannerProvider extends AdViewBase {

    private AdView bannerView;
    /**
     * Made in load, so it posts to the looper of the caller. InterstitialAdListener2 schedules
     * retries only while this is non-null.
     */
    Handler handler = null;
    com.google.android.gms.ads.InterstitialAd interstitialAd = null;
    Runnable retryTask = new BannerLoadTask(this);
    private com.google.android.gms.ads.AdListener bannerListener = new BannerAdListener(this);
    private com.google.android.gms.ads.AdListener interstitialListener = new InterstitialAdListener2(this);
    private Entry context;

    public BannerProvider() {
    }

    @Override
    public final void load(Entry context, Properties properties) {
        this.context = context;
        this.handler = new Handler();
        // A missing property, or one equal to this placeholder, leaves that ad unbuilt and null.
        String holder = AdsConfigKeys.keys[5];
        String loadedBannerAdUnitid = properties.getProperty(AdsConfigKeys.keys[42]);
        String loadedInterstitialAdUnitid = properties.getProperty(AdsConfigKeys.keys[43]);
        if (loadedBannerAdUnitid != null && !loadedBannerAdUnitid.equals(holder)) {
            bannerView = new AdView(this.context);
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.L);
            bannerView.setAdUnitId(loadedBannerAdUnitid);
            bannerView.setAdListener(bannerListener);
        }
        if (loadedInterstitialAdUnitid != null && !loadedInterstitialAdUnitid.equals(holder)) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this.context);
            interstitialAd.setAdUnitId(loadedInterstitialAdUnitid);
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    @Override
    public final void attach(AdPluginHost adPluginHost, ViewGroup viewGroup) {
        super.attach(adPluginHost, viewGroup);
        if (bannerView != null) {
            // Skipped when no banner id was configured, in which case the container is left
            // untouched.
            bannerView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
        AdView adView = bannerView;
        if (adView != null) {
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.addView(adView);
        }
    }

    @Override
    public final boolean isReady() {
        try {
            // True means the interstitial was shown by this call. A missing, unloaded or throwing
            // ad gives false.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return false;
    }

    @Override
    public final void dispose() {
        bannerView = null;
        handler = null;
        bannerListener = null;
        interstitialAd = null;
        interstitialListener = null;
        retryTask = null;
    }

    @Override
    public final String getType() {
        return AdsConfigKeys.keys[45];
    }

    @Override
    public final String getName() {
        return keyPrimary;
    }
}
