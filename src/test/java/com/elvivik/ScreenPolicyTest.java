/*
 * The class runs in a landscape configuration unless a test overrides it. The launch test checks
 * the requested orientation, then drives the audio gate with pause and resume on the listener and
 * screen broadcasts. The main looper is idled after every broadcast so that the receivers have run
 * before the next step. The music comes from LifecycleTest.startMusic and is advanced with
 * LifecycleTest.playFor. A track still playing after 300 frames shows it was held, and a stopped
 * one shows it played through to its end.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;

import com.renvovio.black.consumerism.Application;
import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.black.platform.StorageTest;
import com.renvovio.brand.famg.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The orientation policy (the design size, then the user's landscape in a landscape
 * configuration), and the screen lock's audio gate: after a resume behind the lock the music
 * waits for the user to unlock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScreenPolicyTest {

    @Test
    public void landscapeFollowsTheUserAndAudioWaitsForTheUnlock() throws Exception {
        Host host = Host.launch();
        Editing editing = host.editing;
        // In a landscape configuration the policy asks for the user's landscape and not a fixed
        // one.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, editing.getRequestedOrientation());
        // A change of the auto-rotate setting runs the policy again.
        editing.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        editing.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        // The content observer is called on the main looper, so idling is what makes the policy
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, editing.getRequestedOrientation());

        GameBridge engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null));
        SoundPlayer music = LifecycleTest.startMusic(engine);
        // The game is paused before the lock broadcasts arrive.
        host.listener.pause();
        broadcast(editing, Intent.ACTION_SCREEN_OFF);
        // The unlock arrives while the game is paused, so it must not release the track.
        broadcast(editing, Intent.ACTION_USER_PRESENT);
        LifecycleTest.playFor(host, 300);
        assertTrue("unlocked while the game is paused, the track is held", music.isPlaying());
        // The screen goes off, then the game resumes behind the lock.
        broadcast(editing, Intent.ACTION_SCREEN_OFF);
        host.listener.resume();
        // Screen-on alone does not count as an unlock; only ACTION_USER_PRESENT opens the gate.
        broadcast(editing, Intent.ACTION_SCREEN_ON);
        LifecycleTest.playFor(host, 300);
        assertTrue("locked, the track is held", music.isPlaying());
        // The unlock after a resume behind the lock releases the track, and 300 frames play it to
        // its end.
        broadcast(editing, Intent.ACTION_USER_PRESENT);
        LifecycleTest.playFor(host, 300);
        assertFalse("unlocked, the track plays to its end", music.isPlaying());
    }

    /** Outside a landscape configuration the boot file's design size (960x540) decides. */
    @Test
    @Config(qualifiers = "port")
    public void theDesignSizeChoosesLandscape() {
        Application app = Robolectric.buildActivity(StorageTest.TestApp.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
    }

    /**
     * sendBroadcast only queues the delivery; idle() runs the receivers before the caller checks
     * any state.
     */
    private static void broadcast(Editing editing, String action) {
        editing.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
