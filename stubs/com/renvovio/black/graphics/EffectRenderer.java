package com.renvovio.black.graphics;

import com.renvovio.black.graphics.filters.Filter;
import com.renvovio.core.events.FrameListener;

import java.util.ArrayList;

/**
 * Stand-in for the screen post-processing renderer. There is no GL device here, so no filter is
 * drawn: the renderer keeps its filter chain, its state and its listener, so that the engine's own
 * effect logic runs, and render passes the frame on unchanged.
 */
public final class EffectRenderer {
   /** Whether a new renderer starts with its effects on. */
   public static boolean enabledByDefault = true;
   private static boolean enabled = true;

   private final boolean desktop;
   private final ArrayList<Filter> effects = new ArrayList<>();
   private FrameListener listener;
   private boolean running;

   public EffectRenderer( boolean desktop ){
      this.desktop = desktop;
      enabled = enabledByDefault;
   }

   public static boolean isSupported(){
      return true;
   }

   public static void setEnabled( boolean on ){
      enabled = on;
   }

   public final void setListener( FrameListener listener ){
      this.listener = listener;
   }

   public final void addEffect( Filter filter ){
      effects.add(filter);
   }

   public final void start(){
      running = true;
   }

   public final void pause(){
      running = false;
   }

   /**
    * True while the renderer runs with its effects on and at least one filter is active.
    */
   public final boolean isReady(){
      if( !running || !enabled )
         return false;
      for( Filter filter : effects )
         if( filter.isActive() )
            return true;
      return false;
   }

   /**
    * Lets the listener apply its settings; the frame itself is passed on unchanged.
    */
   public final void render(){
      if( listener != null )
         listener.applyEnabled();
   }

   public final void dispose(){
      running = false;
      effects.clear();
      listener = null;
   }
}
