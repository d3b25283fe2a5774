/*
 * Runnable posted to the UI thread; it calls show on the adapter's rewardedAd, read when it runs.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

final class FacebookShowRunnable
        implements Runnable
{
    final FacebookRewardedAdapter adapter;

    FacebookShowRunnable(FacebookRewardedAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void run()
    {
        this.adapter.rewardedAd.show();
    }
}
