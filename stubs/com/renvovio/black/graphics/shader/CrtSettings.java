package com.renvovio.black.graphics.shader;

/**
 * The levels of the CRT filter (stand-in, see Filter: kept, never drawn).
 */
public final class CrtSettings {
   private float blackLevel, whiteLevel = 1.0f, bias, gain = 1.0f;

   public final void setBlackLevel( float v ){
      blackLevel = v;
   }

   public final void setWhiteLevel( float v ){
      whiteLevel = v;
   }

   public final void setBias( float v ){
      bias = v;
   }

   public final void setGain( float v ){
      gain = v;
   }
}
