package com.renvovio.black.graphics.filters;

/**
 * The scene pass of the chain, with its level (stand-in, see Filter).
 */
public final class SceneFilter extends Filter {
   private float level;

   public final void setLevel( float level ){
      this.level = level;
   }
}
