/*
 * Serves a Facebook ads interstitial. load reads the ad unit id from the Properties and, when it
 * is set and is not the placeholder, creates the handler and starts the first load. loadAd is the
 * single load path: load uses it, InterstitialLoadTask uses it on retries, and
 * InterstitialListener uses it after a dismissal. Each call replaces the previous ad object.
 * isReady shows the ad only when it is loaded and still valid.
 */
package com.renvovio.CF.brushwork.ads;

import android.os.Build;
import android.os.Handler;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.management.AdViewBase;
import com.renvovio.CF.consumerism.Entry;

import java.util.Properties;

public class InterstitialProvider extends AdViewBase {

    Handler handler;
    Runnable retryTask = new InterstitialLoadTask(this);
    private Entry context;
    private InterstitialAd interstitialAd = null;
    private InterstitialAdListener adListener = new InterstitialListener(this);
    private String adUnitId;

    public InterstitialProvider() {
    }

    @Override
    public final void load(Entry context, Properties properties) {
        // Below API 15 nothing is set up, so no ad exists and isReady returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.context = context;
            final String placeholder = AdsConfigKeys.keys[5];
            adUnitId = properties.getProperty(AdsConfigKeys.keys[49]);
            if (adUnitId == null || adUnitId.equals(placeholder)) {
                return;
            }
            // Must exist before loadAd runs, since InterstitialListener posts its retries through
            // it.
            handler = new Handler();
            loadAd();
        }
    }

    final void loadAd() {
        try {
            if (interstitialAd != null) {
                // The old ad is destroyed first, so each reload releases the previous ad before
                // creating the next.
                interstitialAd.destroy();
                interstitialAd = null;
            }
            interstitialAd = new InterstitialAd(context, adUnitId);
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public final boolean isReady() {
        try {
            // An invalidated ad is skipped even when it reports as loaded.
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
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
        handler = null;
        adListener = null;
        retryTask = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public final String getName() {
        return keyPrimary;
    }

    @Override
    public final String getType() {
        return AdsConfigKeys.keys[51];
    }
}
