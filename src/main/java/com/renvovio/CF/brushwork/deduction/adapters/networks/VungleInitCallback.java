/*
 * Receives the Vungle SDK initialisation result for a VungleAdapter.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

final class VungleInitCallback implements InitCallback
{
   final VungleAdapter adapter;

   VungleInitCallback(VungleAdapter adapter)
   {
      this.adapter = adapter;
   }

   @Override
   public final void onSuccess()
   {
      // A successful initialisation is what starts a load cycle: the adapter's placement is
      // requested with its shared load callback.
      Vungle.loadAd(this.adapter.placementId, this.adapter.loadCallback);
   }

   @Override
   public final void onError(Throwable e)
   {
      // Failures are only printed; nothing here retries initialisation.
      System.out.println(e.getLocalizedMessage());
   }

   @Override
   public final void onAutoCacheAdAvailable(String placementId)
   {
   }
}
