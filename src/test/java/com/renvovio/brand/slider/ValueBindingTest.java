/*
 * Binds controls of the running game form to the hero's ProgressTracker through GameBridge
 * handlers and changes properties with applyProperty. The effect is read from the label text, from
 * the clip a mocked FontBatch receives when the bar draws, and from a JavaScript array that
 * onUpdateUI fills.
 */
package com.renvovio.brand.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.elvivik.Host;
import com.renvovio.G3H.control.Control;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.famg.GameBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Controls of the game form bound to the hero's values: a change of the value refreshes the bound
 * label (as text or digital text) and moves the progress bar over the frames it was given; an
 * unbound change goes to the script's update function.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueBindingTest {

    @Test
    public void boundLabelAndBarFollowTheHerosHitPoints() throws Exception {
        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null && engine.getCurHero() != null));
        Form game = engine.getCurrentForm();
        Control title = game.getControl("title");
        Slider bar = (Slider) game.getControl("bar");
        ProgressTracker hero = engine.getCurHero();
        Host.js("var ui = []; function onUpdateUI(a, kind, index) { ui.push(kind + ':' + index); }");
        // Binds property 0 of the hero to the title as plain text.
        engine.addUpdateUITextHandler(title, hero, (byte) 1, 0);
        // the bar: hit points (property 0) of the maximum (property 1), moving over 4 frames
        engine.addUpdateProgressBarHandler(bar, hero, (byte) 1, 0, hero, (byte) 1, 1).setTime(4);

        // The label text changes at once; the bar is drawn only after the four frames it was given
        // to move.
        hero.applyProperty(0, 40, false, 0);
        assertEquals("40", title.getText());
        host.frames(4);
        FontBatch g = mock(FontBatch.class);
        bar.drawFrames(g);
        // mode 2 clips the bar from the left: 40 of 100 of its 200 px
        verify(g).clipRect(0, 0, 80, 0);

        // Property 2 has no binding, so the change reaches onUpdateUI as kind 1, index 2, and the
        // title keeps 40.
        hero.applyProperty(2, 5, false, 0);
        assertEquals("1:2", Host.js("ui.join()"));
        assertEquals("40", title.getText());

        // digital text: the maximum MP (property 3) in the digits of font entry 0
        engine.addUpdateUIDigitalTextHandler(title, hero, (byte) 1, 3, (short) 0);
        // A change of property 3 now reaches the title through the digital text binding.
        hero.applyProperty(3, 25, false, 0);
        assertEquals("25", title.getText());
    }

    @Test
    public void aClonedBarMovedToZeroShowsZero() throws Exception {
        Host.started();
        Slider bar = (Slider) GameBridge.getInstance().getCurrentForm().getControl("bar");
        bar.setValues(0, 100, 40);
        Slider copy = (Slider) bar.clone();
        // to 0 in one frame
        copy.setValues(0, 100, 0, 1);
        FontBatch g = mock(FontBatch.class);
        // Drawn with no frame run after the one-frame move, the clip width is already 0 of 200.
        copy.drawFrames(g);
        // mode 2: 0 of 100 of its 200 px
        verify(g).clipRect(0, 0, 0, 0);
    }
}
