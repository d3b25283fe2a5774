/*
 * Runnable that VunglePlayCallback posts two seconds after an ad ends to reset the activity
 * window's system UI visibility.
 */
package com.renvovio.CF.brushwork.deduction.adapters.networks;

import android.os.Build;
import android.view.View;

final class VungleCloseRunnable implements Runnable {

   final VunglePlayCallback callback;

   VungleCloseRunnable(VunglePlayCallback callback) {
      this.callback = callback;
   }

   // Re-applies the fullscreen system UI flags once the ad has ended
   @Override
   public final void run() {
      // Any exception, such as activity being null after dispose, is printed and ignored.
      try {
         View view = this.callback.adapter.activity.getWindow().getDecorView();
         // API levels 12 to 18 get one flag value and 19 and up another; levels 11 and below are
         // left unchanged.
         if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            view.setSystemUiVisibility(8);
         } else if(Build.VERSION.SDK_INT >= 19) {
            view.setSystemUiVisibility(4102);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
