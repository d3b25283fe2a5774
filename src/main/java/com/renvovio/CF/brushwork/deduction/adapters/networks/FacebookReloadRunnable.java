/*
 * Runnable that calls FacebookRewardedAdapter.loadAd, so load errors can retry through the
 * adapter's Handler after a delay.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

final class FacebookReloadRunnable
        implements Runnable
{
    final FacebookRewardedAdapter adapter;

    FacebookReloadRunnable(FacebookRewardedAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void run()
    {
        this.adapter.loadAd();
    }
}
