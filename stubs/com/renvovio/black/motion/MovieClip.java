package com.renvovio.black.motion;

import com.renvovio.black.platform.FontBatch;

/**
 * Stand-in for the outside clip runtime that plays the clips of kind-1 sprites; that runtime is
 * not served here. A clip keeps its source name and holds no items; update moves the player's
 * time and draw draws nothing.
 */
public final class MovieClip {
   private String source;

   public MovieClip( String source ){
      this.source = source;
   }

   public final int size(){
      return 0;
   }

   public final Object getAt( int index ){
      throw new IndexOutOfBoundsException("clip " + source + " has no item " + index);
   }

   public final MovieClip getTimeline(){
      return this;
   }

   public final void update( BaseUpdater player, int channel, float time ){
      player.setTime(channel, time);
   }

   public final void draw( FontBatch batch, BaseUpdater player, int drawMode, int colour, boolean embedded ){
   }

   public final void dispose(){
      source = null;
   }
}
