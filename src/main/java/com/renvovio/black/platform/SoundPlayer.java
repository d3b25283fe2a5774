/*
 * Wraps either a LibGDX Sound or a Music and tracks its play state itself, because a Sound does
 * not report when it ends. start reads the shared volume from RenderHooks and resets the loop
 * budget. For Music with a non-negative count, update must be called every frame to replay the
 * track until the count runs out. pause, resume and setVolume are package-private, and close
 * stops, unregisters and disposes the player.
 */
package com.renvovio.black.platform;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * A sound effect or a music track made by RenderHooks. The loop count follows the usual player
 * rule: -1 repeats until stop, n plays n times.
 */
public final class SoundPlayer {
   private Sound sound;
   private Music music;
   /**
    * Defaults to one play; a negative value loops until stop.
    */
   private int loopCount = 1;
   /**
    * Plays still owed in the current start; only update counts it down, and only for Music.
    */
   private int remaining;
   private boolean playing;
   private boolean paused;
   /**
    * Stays -1 until a Sound has been started, and setVolume skips the call while it is -1.
    */
   private long soundId = -1;

   SoundPlayer( Sound sound ){
      this.sound = sound;
   }

   SoundPlayer( Music music ){
      this.music = music;
   }

   public final void setLoopCount( int count ){
      loopCount = count;
   }

   public final void start(){
      float volume = RenderHooks.getVolume();
      remaining = loopCount;
      paused = false;
      playing = true;
      if( music != null ){
         // A negative count uses the native Music loop, so update leaves that track alone.
         music.setLooping(loopCount < 0);
         music.setVolume(volume);
         music.play();
      }
      else if( sound != null ){
         // Sound has no play count: any non-negative count plays once, and a negative one loops.
         soundId = loopCount < 0 ? sound.loop(volume) : sound.play(volume);
      }
   }

   public final void stop(){
      playing = false;
      paused = false;
      if( music != null )
         music.stop();
      else if( sound != null )
         sound.stop();
   }

   /**
    * A sound reports playing from start until stop, since its end is not reported.
    */
   public final boolean isPlaying(){
      // For Music with a non-negative count, update clears this flag after the last play; a
      // looping track stays true until stop.
      return playing;
   }

   /**
    * Releases the sound; the player cannot start again.
    */
   public final void close(){
      stop();
      RenderHooks.remove(this);
      // Nulling both fields means a later start, stop, pause or update only changes flags.
      if( music != null ){
         music.dispose();
         music = null;
      }
      if( sound != null ){
         sound.dispose();
         sound = null;
      }
   }

   final void pause(){
      if( playing && !paused ){
         paused = true;
         if( music != null )
            music.pause();
         else if( sound != null )
            sound.pause();
      }
   }

   final void resume(){
      // Only undoes a pause; resume after stop is ignored because stop clears paused.
      if( paused ){
         paused = false;
         if( music != null )
            music.play();
         else if( sound != null )
            sound.resume();
      }
   }

   final void setVolume( float volume ){
      if( music != null )
         music.setVolume(volume);
      else if( sound != null && soundId != -1 )
         sound.setVolume(soundId, volume);
   }

   /**
    * Plays a music track again while loops of its count remain.
    */
   final void update(){
      // Skips paused tracks, because Music.isPlaying is also false while paused and the track
      // would otherwise be replayed or counted as finished.
      if( music != null && playing && !paused && loopCount >= 0 && !music.isPlaying() ){
         // Example: count 3 gives remaining 3; the first end leaves 2 and replays, the second
         // leaves 1 and replays, the third leaves 0 and stops, so the track plays three times.
         if( --remaining > 0 )
            music.play();
         else
            playing = false;
      }
   }
}
