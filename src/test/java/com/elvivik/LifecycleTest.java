/*
 * Plays the GL life cycle by hand through Host: frames, pause, resume and dispose. It checks the
 * GL calls made on the mock, the music player's state and the saved runtime record.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.brand.famg.GameBridge;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The GL life cycle as the device plays it: the first frame draws the splash, the second loads the
 * game and releases it; pause holds the game's music and resume lets it go on; dispose saves the
 * runtime record and releases the audio and the records.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void theSplashShowsAndTheSecondFrameLoadsTheGame() throws Exception {
        Host host = Host.created();
        java.lang.reflect.Field field = host.listener.getClass().getDeclaredField("splashTexture");
        field.setAccessible(true);
        // The handle comes from the mock's id counter, so it differs from every other GL id.
        int splash = ((Texture) field.get(host.listener)).getTextureObjectHandle();
        assertFalse(host.loaded());

        // Clearing the mock's recorded calls means only binds made during this frame count.
        clearInvocations(Gdx.gl);
        host.frames(1);
        verify(Gdx.gl, atLeastOnce()).glBindTexture(GL20.GL_TEXTURE_2D, splash);
        assertFalse("the first frame only draws the splash", host.loaded());

        host.frames(1);
        assertTrue(host.loaded());
        // The deleted texture and the nulled field show that the splash is released once the game
        // has loaded.
        verify(Gdx.gl).glDeleteTexture(splash);
        assertNull(field.get(host.listener));
        GameBridge engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null));
    }

    @Test
    public void pauseHoldsTheMusicAndDisposeSavesTheRuntime() throws Exception {
        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null));
        // The track lasts 100 ms, so without the pause it would end well within 300 ms.
        SoundPlayer music = startMusic(engine);

        host.listener.pause();
        playFor(host, 300);
        assertTrue("paused, the track is held", music.isPlaying());
        host.listener.resume();
        playFor(host, 300);
        assertFalse("resumed, the track plays to its end", music.isPlaying());

        // Restarting the track lets the test check that dispose stops it.
        music.start();
        long runtime = engine.getRuntime();
        assertTrue(runtime > 0);
        // The record's path is taken before dispose, because getDirectory returns null afterwards.
        File record = new File(RecordStore.getDirectory(), engine.getGameArchiveRecordID() + ".as");
        host.listener.dispose();
        try (DataInputStream in = new DataInputStream(new FileInputStream(record))) {
            // The runtime is the first long in the record file.
            assertEquals(runtime, in.readLong());
        }
        assertFalse(music.isPlaying());
        assertNull(RecordStore.getDirectory());
    }

    /** The script's music call, for a track of 100 ms (the host plays any file for that long). */
    static SoundPlayer startMusic(GameBridge engine) throws Exception {
        // Every source reports a duration of 100 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Writes a 16-byte file at the asset path built from codes 6 and 10 and the name theme,
        // which createMusic("music/theme") then plays.
        StringBuilder dir = AssetLoader.appendCode(AssetLoader.appendCode(new StringBuilder(), (byte) 6), (byte) 10);
        try (FileOutputStream out = new FileOutputStream(AssetLoader.getFile(AssetLoader.build(dir, "theme")))) {
            out.write(new byte[16]);
        }
        SoundPlayer music = engine.createMusic("music/theme");
        music.start();
        return music;
    }

    static void playFor(Host host, long millis) {
        // Advancing the main looper's clock moves the shadow media player forward; the frame that
        // follows lets the game react.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.frames(1);
    }
}
