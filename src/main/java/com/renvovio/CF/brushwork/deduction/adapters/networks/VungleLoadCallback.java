/*
 * Handles Vungle load results for a VungleAdapter; a successful load needs no action, because
 * readiness is read from Vungle.canPlayAd.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

final class VungleLoadCallback implements LoadAdCallback {

   final VungleAdapter adapter;

   VungleLoadCallback(VungleAdapter adapterIn) {
      this.adapter = adapterIn;
   }

   @Override
   public final void onAdLoad(String placementId) {
   }

   @Override
   public final void onError(String placementId, Throwable exception) {
      try {
         // Error code 9 triggers a new SDK initialization
         if(((VungleException)exception).getExceptionCode() == 9) {
            this.adapter.initVungle();
         }
      } catch (ClassCastException ignored) {
         ;
      }

   }
}
