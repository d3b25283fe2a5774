/*
 * GL20 is a mock whose default answer reports shader and program queries as successful, hands out
 * increasing ids from int methods and empty strings from String methods. It is installed in Gdx
 * before GameEngine loads at 960x540, so fonts load without a GPU. The test then follows the clip
 * through translation and a scale of 2 to the scissor calls on the mock.
 */
package com.renvovio.black.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The renderer as GameRenderer makes it: the fonts of the index load and measure text, and the
 * clip reaches the GL scissor in screen pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class FontTextTest {
   @Test
   public void fontsLoadAndTheClipBecomesTheScissor(){
      Robolectric.buildActivity(StorageTest.TestApp.class).setup();
      AtomicInteger ids = new AtomicInteger();
      GL20 gl = mock(GL20.class, inv -> {
         if( inv.getMethod().getName().matches("glGet(Shader|Program)iv") ){
            ((IntBuffer)inv.getArgument(2)).put(0, 1);
            return null;
         }
         return inv.getMethod().getReturnType() == int.class ? ids.incrementAndGet() : inv.getMethod().getReturnType() == String.class ? "" : null;
      });
      Gdx.gl = gl;
      Gdx.gl20 = gl;

      GameEngine renderer = new GameEngine();
      renderer.setSize(960, 540);
      renderer.setLanguage("en");
      renderer.load();
      TextFont font = renderer.getFont();
      assertEquals(18, font.getLineHeight());
      assertTrue(font.measureWidth("Hello") > font.measureWidth("Hi"));

      GameEngine.setScale(2.0, 2.0);
      renderer.beginFrame();
      renderer.translate(5, 7);
      renderer.setClip(1, 2, 30, 40);
      // Worked: translate 5,7 plus clip 1,2 gives 6,9; times 2 gives 12,18 and size 60x80; GL
      // counts y from the bottom, so 1080 - 18 - 80 = 982.
      verify(gl).glScissor(12, 982, 60, 80);
      renderer.clipRect(10, 10, 100, 100);
      // The clip x stays at 10 in local coordinates, while the scissor x includes the translation
      // of 5.
      assertEquals(15, renderer.getScissorX());
      assertEquals(10, renderer.getClipX());
      renderer.drawText("Hello", 100, 20, 17);
      // Clearing the calls leaves only endFrame's reset of the scissor to the full 1920x1080
      // screen.
      clearInvocations(gl);
      renderer.endFrame();
      verify(gl).glScissor(0, 0, 1920, 1080);
      renderer.dispose();
   }
}
