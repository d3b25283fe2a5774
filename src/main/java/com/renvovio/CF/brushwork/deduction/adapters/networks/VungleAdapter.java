/*
 * Connects the Vungle SDK as an AdNetwork for one placement. init, skipped on API level 24, stores
 * the app id and placement, starts SDK initialisation and creates a Handler. The SDK reports back
 * through VungleInitCallback, which requests the first load. VungleLoadCallback and
 * VunglePlayCallback handle load errors, playback events and reloading. Readiness is asked of the
 * SDK each time rather than tracked here.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import android.os.Build;
import android.os.Handler;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.deduction.adapters.AdEventListener;
import com.renvovio.CF.brushwork.deduction.adapters.AdNetwork;
import com.renvovio.CF.consumerism.Entry;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.Properties;

public class VungleAdapter extends AdNetwork {

   private String appId = null;
   /**
    * Package-private because the callback classes load and reload this placement directly.
    */
   String placementId = null;
   /**
    * Used by VunglePlayCallback to delay the system UI reset after an ad; it stays null on API 24
    * and after dispose.
    */
   Handler handler;
   LoadAdCallback loadCallback = new VungleLoadCallback(this);
   private PlayAdCallback playCallback = new VunglePlayCallback(this);

   // The network is disabled on API level 24
   private static boolean isSupported() {
      return Build.VERSION.SDK_INT != 24;
   }

   @Override
   public final void init(Entry activity, AdEventListener rvAdEventListener, Properties properties) {
      if(isSupported()) {
         super.init(activity, rvAdEventListener, properties);
         this.appId = properties.getProperty(AdsConfigKeys.values[74]);
         this.placementId = properties.getProperty(AdsConfigKeys.values[75]);
         this.initVungle();
         this.handler = new Handler();
      }

   }

   /**
    * Also reached from the load and play callbacks, so it reads the current appId and activity
    * fields; activity is null after dispose.
    */
   final void initVungle() {
      Vungle.init(this.appId, this.activity.getApplicationContext(), new VungleInitCallback(this));
   }

   @Override
   public final String getName() {
      return AdsConfigKeys.values[76];
   }

   @Override
   public final boolean isReady() {
      // Checking isSupported first keeps the SDK from being queried on API 24, where init never
      // started it.
      return isSupported() && Vungle.canPlayAd(this.placementId);
   }

   @Override
   public final boolean show() {
      if(this.isReady()) {
         // No config object is passed; start, end and error events arrive through playCallback.
         Vungle.playAd(this.placementId, null, this.playCallback);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final void pause() {
      if(isSupported()) {
         ;
      }

   }

   @Override
   public final void resume() {
      if(isSupported()) {
         ;
      }

   }

   @Override
   public final void dispose() {
      // On API 24 nothing was set up, so nothing is cleared.
      if(isSupported()) {
         super.dispose();
         this.handler = null;
         this.placementId = null;
         this.loadCallback = null;
         this.playCallback = null;
      }

   }

}
