/*
 * Callbacks a network uses to report playback start and the reward outcome.
 */
package com.renvovio.CF.brushwork.deduction.adapters;

public abstract interface AdEventListener
{
  public abstract void onAdRewarded(boolean rewarded);
  
  public abstract void onAdStarted();
}
