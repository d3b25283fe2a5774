package com.renvovio.brand.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.elvivik.Editing;
import com.renvovio.G3H.control.Control;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A form file loads through the UI module into the widget tree its records describe.
 */
@RunWith(RobolectricTestRunner.class)
public class FormLoadTest {

    @Test
    public void formFileLoadsIntoItsWidgetTree() throws Exception {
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
        // With no splash image, create loads the assets and starts the engine.
        game.create();
        game.resize(960, 540);

        Form form = FormManager.getInstance().createDialog("game.u");

        assertNotNull(form);
        assertEquals("game", form.getFormName());
        assertEquals(960, form.getWidth());
        Control title = form.getControl("title");
        assertTrue(title instanceof Label);
        assertSame(form, title.getParentForm());
        assertEquals(8, title.getLeft());
        assertEquals(240, title.getClientRectangle().width);
    }
}
