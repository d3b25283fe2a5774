package com.renvovio.brand.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.elvivik.Host;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.input.KeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The virtual joystick of the game form: pressed and dragged to the right it holds the right key
 * (key index 3, as the actors' key conditions test it); released it lets go of the key. Mode 7,
 * the same stick drawn only while in use, holds the key the same way, and mode 9 hands on the angle.
 */
@RunWith(RobolectricTestRunner.class)
public class JoystickTest {

    @Test
    public void draggingTheJoystickRightHoldsTheRightKeyUntilReleased() {
        Host host = Host.launch();
        GameBridge engine = GameBridge.getInstance();
        assertTrue(host.framesUntil(600, () -> engine.getCurrentForm() != null && engine.getCurHero() != null));
        host.frames(2);
        Scroller stick = (Scroller) engine.getCurrentForm().getControl("stick");
        InputProcessor input = Gdx.input.getInputProcessor();
        int w = Gdx.graphics.getWidth();
        int y = 460 * Gdx.graphics.getHeight() / 540;

        Runnable dragRight = () -> {
            input.touchDown(60 * w / 960, y, 0, 0);
            host.frames(1);
            input.touchDragged(130 * w / 960, y, 0);
            host.frames(20);
        };
        Runnable release = () -> {
            input.touchUp(130 * w / 960, y, 0, 0);
            host.frames(5);
        };

        dragRight.run();
        assertEquals(3, stick.gestureState.getDirection());
        assertTrue(KeyManager.evaluateCondition((byte) 3, (byte) 2, true));

        release.run();
        assertTrue(stick.gestureState.isIdle());
        assertTrue(KeyManager.evaluateCondition((byte) 3, (byte) 2, false));

        // Mode 7 is mode 2 drawn only while in use: the same drag holds the same key.
        stick.mode = 7;
        dragRight.run();
        assertEquals(3, stick.gestureState.getDirection());
        assertTrue(KeyManager.evaluateCondition((byte) 3, (byte) 2, true));
        release.run();

        // Mode 9, the analog stick drawn only while in use, hands the engine the angle: 0 to the right.
        stick.mode = 9;
        dragRight.run();
        assertEquals(1.0, Math.cos(engine.getAngleRadiansValue()), 0.01);
    }
}
