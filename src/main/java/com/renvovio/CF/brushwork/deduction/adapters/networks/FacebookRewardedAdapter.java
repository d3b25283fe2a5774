/*
 * Wraps the Facebook ads SDK rewarded video as an AdNetwork. init loads an ad only when a
 * placement id is configured and differs from AdsConfigKeys.values[5]; otherwise no handler or ad
 * exists and isReady stays false. Each load replaces the previous ad object. A completed video
 * reports a reward and reloads at once. A close without completion reports no reward and reloads.
 * Load errors schedule a limited number of delayed retries.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.deduction.adapters.AdEventListener;
import com.renvovio.CF.brushwork.deduction.adapters.AdNetwork;
import com.renvovio.CF.consumerism.Entry;

import java.util.Properties;

public class FacebookRewardedAdapter extends AdNetwork
        implements RewardedVideoAdListener
{
    private String placementId = null;
    /**
     * Stays null when init skips loading; onError is reached only after a load, and loads happen
     * only once this Handler exists.
     */
    private Handler handler = null;
    RewardedVideoAd rewardedAd = null;
    private Runnable reloadTask = new FacebookReloadRunnable(this);
    private Runnable showTask = new FacebookShowRunnable(this);
    /**
     * True from onRewardedVideoCompleted until the next show, so onRewardedVideoClosed neither
     * reports nor reloads a second time.
     */
    private boolean videoCompleted = false;

    @Override
    public final void init(Entry activity, AdEventListener eventListener, Properties properties)
    {
        super.init(activity, eventListener, properties);
        this.placementId = properties.getProperty(AdsConfigKeys.values[69]);
        if ((this.placementId != null) && (!this.placementId.equals(AdsConfigKeys.values[5])))
        {
            this.handler = new Handler();
            loadAd();
        }
    }

    /**
     * Package-private for FacebookReloadRunnable. Any previous ad is destroyed before a new one is
     * built and loaded; an exception is printed and leaves rewardedAd as far as it got, null if
     * construction threw.
     */
    final void loadAd()
    {
        try
        {
            if (this.rewardedAd != null)
            {
                this.rewardedAd.destroy();
                this.rewardedAd = null;
            }
            this.rewardedAd = new RewardedVideoAd(this.activity, this.placementId);
            this.rewardedAd.setAdListener(this);
            this.rewardedAd.loadAd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isReady()
    {
        // Example: an ad that loaded but was later invalidated has loaded true and invalidated
        // true, so the result is false and show declines it.
        return (this.rewardedAd != null) && (this.rewardedAd.isAdLoaded()) && (!this.rewardedAd.isAdInvalidated());
    }

    @Override
    public final boolean show()
    {
        if (isReady())
        {
            // A completed video's closed report may never come, as completing destroys that ad.
            this.videoCompleted = false;
            this.activity.runOnUiThread(this.showTask);
            return true;
        }
        return false;
    }

    @Override
    public final void dispose()
    {
        // Guarded because handler is null when init skipped loading.
        if (this.handler != null)
            this.handler.removeCallbacks(this.reloadTask);
        // The listener is cleared before the ad is destroyed, so any later callback reports
        // nothing.
        super.dispose();
        if (this.rewardedAd != null)
        {
            this.rewardedAd.destroy();
            this.rewardedAd = null;
        }
        this.handler = null;
        this.reloadTask = null;
        this.showTask = null;
    }

    @Override
    public final void pause()
    {
    }

    @Override
    public final void resume()
    {
    }

    @Override
    public final String getName()
    {
        return AdsConfigKeys.values[70];
    }

    @Override
    public void onAdClicked(Ad ad)
    {
    }

    @Override
    public void onLoggingImpression(Ad ad)
    {
        // The logged impression is what counts as the ad starting here; onAdLoaded does nothing,
        // because readiness is polled through isReady.
        if (this.listener != null)
            this.listener.onAdStarted();
    }

    @Override
    public void onRewardedVideoCompleted()
    {
        // Set before reporting, so the close callback that may follow is ignored.
        this.videoCompleted = true;
        if (this.listener != null)
            this.listener.onAdRewarded(true);
        loadAd();
    }

    @Override
    public void onRewardedVideoClosed()
    {
        if (!this.videoCompleted)
        {
            if (this.listener != null)
                this.listener.onAdRewarded(false);
            // A reload follows only an unrewarded close; the rewarded path already reloaded in
            // onRewardedVideoCompleted.
            loadAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        // Retry loading up to three times, 15 seconds apart
        if (this.failCount < 3)
        {
            this.failCount += 1;
            this.handler.postDelayed(this.reloadTask, 15000L);
        }
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
    }

}
