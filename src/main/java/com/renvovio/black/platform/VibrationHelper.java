/*
 * Wraps the system vibrator. initVibrator must run before vibrate, which vibrates for the given
 * milliseconds except on API levels 19 and 20, where it does nothing.
 */
package com.renvovio.black.platform;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import com.renvovio.black.consumerism.Application;

public final class VibrationHelper {
   private static Vibrator vibrator;

   public static void initVibrator(Application app){
      vibrator = (Vibrator)app.getSystemService(Context.VIBRATOR_SERVICE);
   }

   @SuppressWarnings("deprecation")
   public static void vibrate(int millis){
      if( Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH )
         vibrator.vibrate(millis);
   }
}
