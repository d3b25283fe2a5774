/*
 * Callback that receives an int key together with an array of floats.
 */
package com.renvovio.black.platform;

public interface FloatArrayListener {
   void onFloatArray(int key, float[] values);
}
