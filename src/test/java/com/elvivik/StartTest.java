package com.elvivik;

import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches Editing under Robolectric, then plays the part of the device's GL thread
 * (create, resize, frames of render with the posted runnables and the queued input), as LibGDX's
 * Android graphics would. Run it with: mvn test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The GL stand-in: shaders compile and link, ids count up, everything else does nothing. */
    static GL20 gl() {
        AtomicInteger ids = new AtomicInteger();
        return mock(GL20.class, inv -> {
            String n = inv.getMethod().getName();
            if (n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) {
                Object b = inv.getArgument(2);
                if (b instanceof IntBuffer) ((IntBuffer) b).put(0, 1);
                return null;
            }
            Class<?> r = inv.getMethod().getReturnType();
            if (r == int.class) return ids.incrementAndGet();
            if (r == String.class) return "";
            if (r == boolean.class) return false;
            return null;
        });
    }

    /** One frame of the GL thread: posted runnables, queued input, then render. */
    static void frame(AndroidApplication app, ApplicationListener listener) {
        Runnable[] posted;
        synchronized (app.getRunnables()) {
            posted = app.getRunnables().toArray(Runnable.class);
            app.getRunnables().clear();
        }
        for (Runnable r : posted) r.run();
        ((AndroidInput) Gdx.input).processEvents();
        listener.render();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchesAndPlays() {
        Editing editing = Robolectric.buildActivity(Editing.class).setup().get();
        GL20 gl = gl();
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        ApplicationListener listener = Gdx.app.getApplicationListener();
        assertNotNull(listener);
        listener.create();
        listener.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        for (int i = 0; i < 60; i++) frame(editing, listener);
    }
}
