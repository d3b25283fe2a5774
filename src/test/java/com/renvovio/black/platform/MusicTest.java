/*
 * Plays a track through a Robolectric MediaPlayer whose length is fixed by the test, so only the
 * loop handling is checked. The file at the path just has to exist: its 16 bytes are never read as
 * sound. Each step idles the main looper for 150 ms and then calls RenderHooks.update, which is
 * when loop ends are handled.
 */
package com.renvovio.black.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A music track made by RenderHooks plays as many times as its loop count asks.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
   @Test
   public void musicRepeatsForItsLoopCount() throws Exception{
      Robolectric.buildActivity(StorageTest.TestApp.class).setup();
      // The host plays any file for 100 ms.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
      String path = "segment6/segment10/keytheme";
      try( FileOutputStream out = new FileOutputStream(AssetLoader.getFile(path)) ){
         out.write(new byte[16]);
      }
      SoundPlayer music = RenderHooks.loadMusic(path);
      music.setLoopCount(2);
      music.start();
      assertTrue(music.isPlaying());

      // Worked: after 150 ms the first 100 ms pass has ended, and with a loop count of 2 the track
      // is still playing.
      playFor(150);
      assertTrue(music.isPlaying());
      // At 300 ms the second pass has ended too, so playing stops.
      playFor(150);
      assertFalse(music.isPlaying());

      music.start();
      // A started track stops at once on stop.
      music.stop();
      assertFalse(music.isPlaying());
      RenderHooks.dispose();
   }

   /** Lets the track run, then gives RenderHooks its frame. */
   private static void playFor( long millis ){
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
      RenderHooks.update();
   }
}
