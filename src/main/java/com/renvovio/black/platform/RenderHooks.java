/*
 * Creates LibGDX sounds and music from the asset root or the packaged assets and keeps every
 * player in one static list. The pause, resume, update and volume calls act on all players at
 * once, each under the list's lock; dispose closes every player.
 */
package com.renvovio.black.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio manager: makes sounds and music through LibGDX audio and pauses, resumes, updates and
 * releases all of them together.
 */
public final class RenderHooks {
   /**
    * Guarded by its own monitor; every read and change of the list happens inside
    * synchronized(players).
    */
   private static final ArrayList<SoundPlayer> players = new ArrayList<>();
   private static float volume = 1.0f;

   private RenderHooks(){
   }

   /**
    * The updated copy under the asset root first, else the packaged asset.
    */
   private static FileHandle handle( String path ){
      File file = AssetLoader.resolve(path);
      // Same precedence as AssetLoader.open: a file under the root beats the packaged asset, which
      // Gdx.files.internal reads.
      return file.isFile() ? Gdx.files.absolute(file.getAbsolutePath()) : Gdx.files.internal(path);
   }

   private static SoundPlayer add( SoundPlayer player ){
      synchronized( players ){
         players.add(player);
      }
      return player;
   }

   public static SoundPlayer loadSound( String path ){
      // LibGDX decodes a Sound fully into memory, while Music below streams from its file.
      return add(new SoundPlayer(Gdx.audio.newSound(handle(path))));
   }

   public static SoundPlayer loadMusic( String path ){
      return add(new SoundPlayer(Gdx.audio.newMusic(handle(path))));
   }

   public static SoundPlayer openSound( StringBuilder path ){
      return loadSound(path.toString());
   }

   public static SoundPlayer createSound( StringBuilder path ){
      return loadSound(path.toString());
   }

   public static SoundPlayer createMusic( StringBuilder path ){
      return loadMusic(path.toString());
   }

   static void remove( SoundPlayer player ){
      synchronized( players ){
         players.remove(player);
      }
   }

   static float getVolume(){
      return volume;
   }

   /**
    * Volume in percent, 0 to 100, for every player.
    */
   public static void setVolume( int percent ){
      // Clamped before conversion, e.g. 150 gives 1.0, -5 gives 0 and 40 gives 0.4.
      volume = Math.max(0, Math.min(100, percent))/100.0f;
      synchronized( players ){
         for( SoundPlayer player : players )
            player.setVolume(volume);
      }
   }

   public static void pause(){
      synchronized( players ){
         for( SoundPlayer player : players )
            player.pause();
      }
   }

   public static void resume(){
      synchronized( players ){
         for( SoundPlayer player : players )
            player.resume();
      }
   }

   public static void update(){
      synchronized( players ){
         for( SoundPlayer player : players )
            player.update();
      }
   }

   public static void dispose(){
      ArrayList<SoundPlayer> all;
      synchronized( players ){
         // close runs on a copy, outside the lock, so the list may change during the loop, for
         // example through remove, without disturbing the iteration.
         all = new ArrayList<>(players);
      }
      for( SoundPlayer player : all )
         player.close();
   }
}
