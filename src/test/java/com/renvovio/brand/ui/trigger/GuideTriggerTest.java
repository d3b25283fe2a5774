/*
 * Runs the guide through the real game. A JavaScript flag makes the guide's condition hold, one
 * frame puts the game form up, and press states on the title and the form show the guide holding
 * and then releasing input. A second TriggerManager, wired and loaded like the first, checks that
 * the completed group comes back finished.
 */
package com.renvovio.brand.ui.trigger;

import static org.junit.Assert.assertEquals;

import com.elvivik.Host;
import com.renvovio.G3H.control.Control;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide step on the game form's title: once its script condition holds it takes the form's
 * input (only the title answers), and a tap on the title completes it and gives the input back;
 * the completed group is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTriggerTest {

    @Test
    public void tapOnTheGuidedControlCompletesTheStep() throws Exception {
        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        Host.js("guideOn = true");

        // The first frame puts the game form on the stack and offers it to the guide.
        host.frames(1);
        Form form = FormManager.getInstance().getActiveForm();
        Control title = form.getControl("title");
        // While the guide holds, the title reads 2 and the form 1; both drop to 0 once the step
        // completes.
        assertEquals(2, title.getPressState());
        assertEquals(1, form.getPressState());

        // The press and release go to the engine directly, unscaled, at a point on the title.
        engine.touchDown(20, 15, 0);
        engine.touchUp(20, 15, 0);

        assertEquals(0, title.getPressState());
        assertEquals(0, form.getPressState());

        // The finished group is saved: the guide read again, as at the next start, keeps it
        // finished, so its step no longer takes the form although its condition still holds.
        TriggerManager next = new TriggerManager();
        next.handleObject(FormManager.getInstance());
        next.handleObject(engine.getScriptBridge());
        next.load(engine);
        next.execute();
        assertEquals(0, title.getPressState());
    }
}
