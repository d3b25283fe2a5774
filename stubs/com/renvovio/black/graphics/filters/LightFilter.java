package com.renvovio.black.graphics.filters;

/**
 * A point light over the frame: intensity, colour, position and attenuation (stand-in, see
 * Filter).
 */
public final class LightFilter extends Filter {
   private float intensity, posX, posY, posZ, falloff, radius;
   private int red, green, blue;

   public final void setIntensity( float intensity ){
      this.intensity = intensity;
   }

   public final void setColor( int red, int green, int blue ){
      this.red = red;
      this.green = green;
      this.blue = blue;
   }

   public final void setPosX( float x ){
      posX = x;
   }

   public final void setPosY( float y ){
      posY = y;
   }

   public final void setPosZ( float z ){
      posZ = z;
   }

   public final void setAttenuation( float falloff, float radius ){
      this.falloff = falloff;
      this.radius = radius;
   }
}
