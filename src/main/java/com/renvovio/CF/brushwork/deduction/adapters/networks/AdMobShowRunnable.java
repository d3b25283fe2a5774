/*
 * Runnable posted to the UI thread; it shows the adapter's rewardedAd as read at run time.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

final class AdMobShowRunnable implements Runnable
{
  final AdMobRewardAdapter adapter;

  AdMobShowRunnable(AdMobRewardAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public final void run()
  {
    this.adapter.rewardedAd.show();
  }
}
