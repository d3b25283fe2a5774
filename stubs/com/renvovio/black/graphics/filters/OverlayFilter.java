package com.renvovio.black.graphics.filters;

/**
 * A colour overlay over the frame (stand-in, see Filter); reset makes it transparent.
 */
public final class OverlayFilter extends Filter {
   private int color;

   public OverlayFilter( int width, int height ){
   }

   public final void reset(){
      color = 0;
   }
}
