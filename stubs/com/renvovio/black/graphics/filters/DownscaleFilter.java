package com.renvovio.black.graphics.filters;

/**
 * A pass at a smaller size (stand-in, see Filter); clear turns it off.
 */
public final class DownscaleFilter extends Filter {
   private final int width, height;

   public DownscaleFilter( int width, int height ){
      this.width = width;
      this.height = height;
   }

   public final void clear(){
      setActive(false);
   }
}
