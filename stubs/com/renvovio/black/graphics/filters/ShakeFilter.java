package com.renvovio.black.graphics.filters;

/**
 * Shakes the frame with an amplitude for a duration (stand-in, see Filter).
 */
public final class ShakeFilter extends Filter {
   private float amplitude, duration;

   public final void setAmplitude( float amplitude ){
      this.amplitude = amplitude;
   }

   public final void setDuration( float duration ){
      this.duration = duration;
   }
}
