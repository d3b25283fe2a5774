package com.renvovio.black.graphics.filters;

/**
 * A filter of the post-processing chain (stand-in, see EffectRenderer: it keeps its settings and
 * draws nothing). A filter starts inactive.
 */
public abstract class Filter {
   private boolean active;

   public final boolean isActive(){
      return active;
   }

   public final void setActive( boolean active ){
      this.active = active;
   }
}
