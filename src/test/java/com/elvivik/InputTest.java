/*
 * Launches the game, then feeds a touch, a key and the back key through the input processor. After
 * each frame it checks where the event arrived.
 */
package com.elvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.input.KeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Input from the device: a touch at device coordinates reaches the form at design size (960x540)
 * and the scripts' mouse queue; a key reaches the key state pool; back reaches the exit prompt
 * through the form's back hook.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

    @Test
    public void touchKeyAndBackReachTheGame() throws Exception {
        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null));
        int w = engine.getDeviceWidth(), h = engine.getDeviceHeight();
        // A device width other than 960 makes the test prove that touches are scaled rather than
        // passed through.
        assertTrue("the device is another size than the design", w > 0 && w != 960);
        // The script binds the title label (8,8 240x24 in design units) to the mouse queue.
        engine.getScriptBridge().callFunction("eval", "game.setGameMouseEventControl(gameForm.getControl('title'));");

        InputProcessor input = Gdx.input.getInputProcessor();
        // The design point (100, 20) is scaled to the device; with a width of 1920 the touch lands
        // at x 200 and maps back to 100. The point lies inside the title label, which spans 8 to
        // 248 across and 8 to 32 down.
        input.touchDown(100 * w / 960, 20 * h / 540, 0, 0);
        host.frames(1);
        MouseInfo form = engine.getUIAddin().getScreenMouseEventArgs();
        // A tolerance of 1 absorbs the rounding of the integer scaling in both directions.
        assertEquals(100, form.getX(), 1);
        assertEquals(20, form.getY(), 1);
        MouseInfo queue = engine.getActionQueue();
        // The queue reports mouse type 0 after the press; the release below changes it to 1.
        assertEquals(0, queue.getMouseType());
        input.touchUp(100 * w / 960, 20 * h / 540, 0, 0);
        host.frames(1);
        assertEquals(1, queue.getMouseType());

        // ENTER is key index 4 of the pool: down while held, up after the release.
        input.keyDown(Input.Keys.ENTER);
        host.frames(1);
        // The same condition query is true while ENTER is held and false after its release.
        assertTrue(KeyManager.evaluateCondition((byte) 4, (byte) 2, true));
        input.keyUp(Input.Keys.ENTER);
        host.frames(1);
        assertFalse(KeyManager.evaluateCondition((byte) 4, (byte) 2, true));

        input.keyDown(Input.Keys.BACK);
        host.frames(1);
        // Back shows the exit prompt as an alert dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
