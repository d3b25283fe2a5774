/*
 * Relays Vungle playback events for a VungleAdapter to its AdEventListener, and starts the next
 * load when an ad ends.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

final class VunglePlayCallback implements PlayAdCallback {

   final VungleAdapter adapter;

   VunglePlayCallback(VungleAdapter adapterIn) {
      this.adapter = adapterIn;
   }

   @Override
   public final void onAdStart(String placementId) {
      if(this.adapter.listener != null) {
         this.adapter.listener.onAdStarted();
      }

   }

   @Override
   public final void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
      if(this.adapter.listener != null) {
         // The SDK's completed flag becomes the reward result, so a viewing that did not complete
         // reports false.
         this.adapter.listener.onAdRewarded(completed);
      }

      // Reloading at once keeps the placement ready for the next show; the UI reset waits 2000 ms
      // on the adapter's Handler.
      Vungle.loadAd(this.adapter.placementId, this.adapter.loadCallback);
      this.adapter.handler.postDelayed(new VungleCloseRunnable(this), 2000L);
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
