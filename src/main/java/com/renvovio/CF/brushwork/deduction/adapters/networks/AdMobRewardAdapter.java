/*
 * Wraps the Google Mobile Ads rewarded-video API as an AdNetwork. init reads the app id and ad
 * unit from properties, initialises the SDK, registers this object as listener and starts the
 * first load. The loaded and rewarded flags carry state between SDK callbacks: VVj marks the ad
 * ready, onRewarded records a reward, and L reports a missing reward and reloads. Showing and
 * retrying go through two Runnables: one is posted to the UI thread, the other to a Handler after
 * a failed load.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import android.os.Handler;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.deduction.adapters.AdEventListener;
import com.renvovio.CF.brushwork.deduction.adapters.AdNetwork;
import com.renvovio.CF.consumerism.Entry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Properties;

public class AdMobRewardAdapter extends AdNetwork
        implements RewardedVideoAdListener
{
    /**
     * Set only by VVj and cleared by every loadAd, so isReady and show are false while a request
     * is in flight.
     */
    private boolean loaded;
    /**
     * Lets L tell whether onRewarded already reported this viewing, so a rewarded viewing is not
     * also reported as unrewarded.
     */
    private boolean rewarded;
    RewardedVideoAd rewardedAd;
    private String adUnitId;
    /**
     * Created in init on the calling thread's Looper and used only to delay reloads.
     */
    private Handler handler = null;
    private int failCount2 = 0;
    private Runnable reloadTask = new AdLoadRunnable(this);
    private Runnable showTask = new AdMobShowRunnable(this);

    @Override
    public final void init(Entry activity, AdEventListener eventListener, Properties properties)
    {
        super.init(activity, eventListener, properties);
        // Keys come from AdsConfigKeys by index; a missing property gives null, which is passed to
        // the SDK as is.
        String appId = properties.getProperty(AdsConfigKeys.values[65]);
        this.adUnitId = properties.getProperty(AdsConfigKeys.values[66]);
        MobileAds.initialize(activity, appId);
        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        this.rewardedAd.setRewardedVideoAdListener(this);
        this.handler = new Handler();
        // The first load is requested at once, so an ad can become ready before any show call.
        loadAd();
    }

    /**
     * Package-private so AdLoadRunnable can call it. Both flags are reset before asking for a new
     * ad, so readiness or reward state from the previous ad does not carry over.
     */
    final void loadAd()
    {
        this.loaded = false;
        this.rewarded = false;
        this.rewardedAd.loadAd(this.adUnitId, new AdRequest.Builder().build());
    }

    @Override
    public final boolean isReady()
    {
        return this.loaded;
    }

    @Override
    public final boolean show()
    {
        // Only schedules the SDK call on the UI thread and reports true at once; loaded stays true
        // until the next loadAd.
        if (this.loaded)
        {
            this.activity.runOnUiThread(this.showTask);
            return true;
        }
        return false;
    }

    @Override
    public final void pause()
    {
        this.rewardedAd.pause(this.activity);
    }

    @Override
    public final void resume()
    {
        this.rewardedAd.resume(this.activity);
    }

    @Override
    public final void dispose()
    {
        // Dropping a pending reload first keeps it from running loadAd against the rewardedAd that
        // is nulled below.
        this.handler.removeCallbacks(this.reloadTask);
        // The ad is destroyed while activity is still set, because super.dispose() clears it.
        this.rewardedAd.destroy(this.activity);
        super.dispose();
        this.rewardedAd = null;
        this.handler = null;
        this.adUnitId = null;
        this.showTask = null;
        this.reloadTask = null;
    }

    @Override
    public final String getName()
    {
        // findNetwork in AdManager compares configured names against this value.
        return AdsConfigKeys.values[67];
    }

    @Override
    public final void onRewarded(RewardItem reward)
    {
        // The flag is set only when a listener exists; with no listener, nothing is reported
        // either way.
        if (this.listener != null)
        {
            this.listener.onAdRewarded(true);
            this.rewarded = true;
        }
    }

    @Override
    public final void L()
    {
        // Runs after a viewing: it reports false only if onRewarded did not already fire, then
        // starts the next load whatever the outcome.
        if (!this.rewarded)
            if (this.listener != null)
                this.listener.onAdRewarded(false);
        loadAd();
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        // Each failure posts another reload 15000 ms later, so retries continue until a load
        // succeeds or dispose removes the callback.
        this.failCount2 += 1;
        this.handler.postDelayed(this.reloadTask, 15000L);
    }

    @Override
    public final void mYe()
    {
    }

    @Override
    public final void VVj()
    {
        // The only place loaded becomes true.
        this.loaded = true;
    }

    @Override
    public final void W()
    {
    }

    @Override
    public final void O3()
    {
        // Forwards to onAdStarted only when a listener is present.
        if (this.listener != null)
            this.listener.onAdStarted();
    }
}
