/*
 * Runs the game on the test thread the way a device would. created clears the static state of any
 * earlier launch, builds the activity, installs a mocked GL and calls create and resize. frames
 * then plays the GL thread's loop, and framesUntil repeats it while worker threads finish their
 * work. js evaluates script through the engine's bridge, and tap and key feed input between
 * frames.
 */
package com.elvivik;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.graphics.GL20;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.brand.famg.GameBridge;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;

/**
 * The host's part, which a device would play: launches Editing under Robolectric, sets the GL
 * stand-in, then runs the GL thread (create, resize, frames of render with the posted runnables
 * and the queued input) and feeds touches and keys to the input processor.
 */
public final class Host {

    public final Editing editing;
    public final ApplicationListener listener;

    private Host(Editing editing) {
        this.editing = editing;
        // The listener is taken from Gdx.app, so a Host is only built after the activity has been
        // set up.
        this.listener = Gdx.app.getApplicationListener();
    }

    /**
     * Launches the program, plays create and resize to the GL view's size, then the frames that
     * show the splash until the game has loaded behind it (the second one).
     */
    public static Host launch() {
        Host host = created();
        // With a limit of 2, framesUntil checks before the first frame, between the two frames and
        // once after the second, so the game must be marked loaded by the end of frame two.
        assertTrue("the game loads behind the splash", host.framesUntil(2, host::loaded));
        return host;
    }

    /** Launches the program and plays create and resize only: no frame yet. */
    static Host created() {
        // A new process: no engine, record store or audio players of an earlier launch in this JVM.
        try {
            java.lang.reflect.Field engine = GameBridge.class.getDeclaredField("instance");
            engine.setAccessible(true);
            // Passing null as the target sets a static field.
            engine.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RecordStore.reset();
        com.renvovio.black.platform.RenderHooks.dispose();
        Editing editing = Robolectric.buildActivity(Editing.class).setup().get();
        GL20 gl = gl();
        // Both GL handles are set before create, which already makes GL calls such as creating the
        // splash texture.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Host host = new Host(editing);
        // The surface gets the size of the laid-out GL view (Robolectric's screen), as on a device.
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        try {
            for (String side : new String[] { "width", "height" }) {
                // The private width and height fields are written directly so that the resize
                // below receives the view's size.
                java.lang.reflect.Field field = AndroidGraphics.class.getDeclaredField(side);
                field.setAccessible(true);
                field.setInt(Gdx.graphics, side.equals("width") ? view.getWidth() : view.getHeight());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        host.listener.create();
        host.listener.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        return host;
    }

    /** The renderer's own mark that the game has loaded (false while the splash shows). */
    boolean loaded() {
        try {
            // Reads the listener's private field by name, so renaming that field makes these tests
            // fail with IllegalStateException.
            java.lang.reflect.Field loaded = listener.getClass().getDeclaredField("loaded");
            loaded.setAccessible(true);
            return loaded.getBoolean(listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the program and runs frames until the new game has loaded (the engine shows a form). */
    public static Host started() {
        Host host = launch();
        GameBridge engine = GameBridge.getInstance();
        // 600 frames with a 5 ms pause each give the loading worker about three seconds plus
        // render time.
        assertTrue("the new game loads", host.framesUntil(600, () -> engine.getCurrentForm() != null));
        return host;
    }

    /** Evaluates code in the game script's scope and returns its value. */
    public static Object js(String code) {
        try {
            // Checked exceptions from the script are wrapped, so tests and lambdas can call js
            // without a throws clause.
            return GameBridge.getInstance().getScriptBridge().callFunction("eval", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The GL stand-in: shaders compile and link, ids count up, everything else does nothing. */
    static GL20 gl() {
        // There is one counter per mock, so ids start again at 1 in each launch and are never 0.
        AtomicInteger ids = new AtomicInteger();
        return mock(GL20.class, inv -> {
            String n = inv.getMethod().getName();
            if (n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) {
                Object b = inv.getArgument(2);
                // The status is written into the IntBuffer passed as the third argument, at index
                // 0.
                if (b instanceof IntBuffer) ((IntBuffer) b).put(0, 1);
                return null;
            }
            Class<?> r = inv.getMethod().getReturnType();
            if (r == int.class) return ids.incrementAndGet();
            if (r == String.class) return "";
            return null;
        });
    }

    /** Frames of the GL thread: posted runnables, queued input, render; then the main looper. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            Runnable[] posted;
            // The posted list is copied and cleared under its own lock, and the runnables run
            // outside the lock. A runnable that posts again is therefore deferred to the next
            // frame.
            synchronized (editing.getRunnables()) {
                posted = editing.getRunnables().toArray(Runnable.class);
                editing.getRunnables().clear();
            }
            for (Runnable r : posted) r.run();
            ((AndroidInput) Gdx.input).processEvents();
            listener.render();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs frames until the condition holds, at most the given number; true when it held. */
    public boolean framesUntil(int max, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < max; i++) {
            // The condition is tested before each frame and once more after the last one, so a
            // condition that already holds costs no frame.
            if (condition.getAsBoolean()) return true;
            frames(1);
            // The short sleep gives worker threads time to progress between frames; an interrupt
            // is restored rather than lost.
            try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        return condition.getAsBoolean();
    }

    /** A tap at device coordinates: down, one frame, up, one frame. */
    public void tap(int x, int y) {
        InputProcessor input = Gdx.input.getInputProcessor();
        // Calling the input processor directly handles the touch at once instead of queuing it for
        // processEvents.
        input.touchDown(x, y, 0, 0);
        frames(1);
        input.touchUp(x, y, 0, 0);
        frames(1);
    }

    /** A key press and release, one frame each. */
    public void key(int keycode) {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.keyDown(keycode);
        frames(1);
        input.keyUp(keycode);
        frames(1);
    }
}
