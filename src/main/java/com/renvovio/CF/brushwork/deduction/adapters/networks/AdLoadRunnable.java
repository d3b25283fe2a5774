/*
 * Runnable that calls the adapter's loadAd, so AdMobRewardAdapter can post delayed reloads to its
 * Handler.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

final class AdLoadRunnable implements Runnable
{
   final AdMobRewardAdapter adapter;

   AdLoadRunnable(AdMobRewardAdapter adapter)
   {
      this.adapter = adapter;
   }

   @Override
   public final void run()
   {
      this.adapter.loadAd();
   }
}
