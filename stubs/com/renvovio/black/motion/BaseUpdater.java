package com.renvovio.black.motion;

/**
 * The play state of one clip (stand-in, see MovieClip): the channel and time last played.
 */
public final class BaseUpdater {
   private MovieClip timeline;
   private int channel = -1;
   private float time;

   public BaseUpdater( MovieClip timeline ){
      this.timeline = timeline;
   }

   public final void init(){
      channel = -1;
      time = 0;
   }

   final void setTime( int channel, float time ){
      this.channel = channel;
      this.time = time;
   }

   public final void dispose(){
      timeline = null;
   }
}
