package com.renvovio.brand.ui.trigger;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.elvivik.Editing;
import com.renvovio.G3H.control.Control;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide step on the game form's title: once its script condition holds it takes the form's
 * input (only the title answers), and a tap on the title completes it and gives the input back.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTriggerTest {

    @Test
    public void tapOnTheGuidedControlCompletesTheStep() throws Exception {
        Robolectric.buildActivity(Editing.class).setup();
        AtomicInteger ids = new AtomicInteger();
        GL20 gl = mock(GL20.class, inv -> {
            String n = inv.getMethod().getName();
            if (n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) {
                Object b = inv.getArgument(2);
                if (b instanceof IntBuffer) ((IntBuffer) b).put(0, 1);
                return null;
            }
            if (inv.getMethod().getReturnType() == int.class) return ids.incrementAndGet();
            if (inv.getMethod().getReturnType() == String.class) return "";
            return null;
        });
        // The GL stand-in has no extensions; textures ask for them.
        Field extensions = Gdx.graphics.getClass().getDeclaredField("extensions");
        extensions.setAccessible(true);
        extensions.set(Gdx.graphics, "");
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        ApplicationListener game = Gdx.app.getApplicationListener();
        game.create();
        game.resize(960, 540);
        GameBridge engine = GameBridge.getInstance();
        engine.getScriptBridge().callFunction("eval", "guideOn = true");

        // The first frame puts the game form on the stack and offers it to the guide.
        game.render();
        Form form = FormManager.getInstance().getActiveForm();
        Control title = form.getControl("title");
        assertEquals(2, title.getPressState());
        assertEquals(1, form.getPressState());

        engine.touchDown(20, 15, 0);
        engine.touchUp(20, 15, 0);

        assertEquals(0, title.getPressState());
        assertEquals(0, form.getPressState());
    }
}
