package com.renvovio.black.graphics.filters;

/**
 * A coloured light source given as a four-component position, an intensity and a scale
 * (stand-in, see Filter).
 */
public final class LightSourceFilter extends Filter {
   private float x, y, z, w, intensity, scale;
   private int color;

   public final void setX( float x ){
      this.x = x;
   }

   public final void setY( float y ){
      this.y = y;
   }

   public final void setZ( float z ){
      this.z = z;
   }

   public final void setW( float w ){
      this.w = w;
   }

   public final void setIntensity( float intensity ){
      this.intensity = intensity;
   }

   public final void setColor( int color ){
      this.color = color;
   }

   public final void setScale( float scale ){
      this.scale = scale;
   }
}
