/*
 * Keeps one CrtSettings object and adds each update's delta time to a running total.
 */
package com.renvovio.black.graphics.filters;

import com.renvovio.black.graphics.shader.CrtSettings;
import com.renvovio.black.graphics.shader.CrtShader;

/**
 * A CRT monitor filter (stand-in, see Filter): its settings and its running time.
 */
public final class CrtFilter extends Filter {
   private final CrtShader.Mode mode;
   private final int features;
   private final CrtSettings settings = new CrtSettings();
   private float time;

   public CrtFilter( int width, int height, CrtShader.Mode mode, int features ){
      this.mode = mode;
      this.features = features;
   }

   public final CrtSettings getSettings(){
      return settings;
   }

   public final void update( float deltaTime ){
      time += deltaTime;
   }
}
