package com.renvovio.black.graphics.filters;

/**
 * A radial filter (vignette or glow) around a centre (stand-in, see Filter).
 */
public final class RadialFilter extends Filter {
   private float offset, strength = 1.0f;
   private int centerX, centerY;

   public RadialFilter( int width, int height ){
      centerX = width/2;
      centerY = height/2;
   }

   /**
    * The byte selects the variant of the shader, which this stand-in does not have.
    */
   public RadialFilter( int width, int height, byte variant ){
      this(width, height);
   }

   public final void setOffset( float offset ){
      this.offset = offset;
   }

   public final void setCenter( int x, int y ){
      centerX = x;
      centerY = y;
   }

   public final void setStrength( float strength ){
      this.strength = strength;
   }
}
