/*
 * Tests the static key pool without Robolectric. KeyState and KeyManager keep their state in
 * statics, so setUp sets the hold window to 16 frames, clears all key slots and installs the key
 * mask mapper before each test. Presses and releases take effect at the next updateAll. anyDown
 * reports a press on that first update only, while condition modes 2 and 3 keep reporting the key
 * until it is released.
 */
package com.renvovio.brand.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvovio.brand.target.KeyMaskMapper;

import org.junit.Before;
import org.junit.Test;

public class KeyManagerTest {

	/**
	 * 66 is the key code passed to press and release; ENTER_INDEX is the key index that
	 * evaluateCondition checks for it.
	 */
	private static final int ENTER = 66;
	private static final byte ENTER_INDEX = 4;

	@Before
	public void setUp() {
		// As the engine's constructor sets the key pool up at 60 fps.
		KeyState.setHoldFrames(16);
		KeyManager.initAll();
		KeyState.setMapper(new KeyMaskMapper());
	}

	@Test
	public void pressIsSeenOnceThenHeldUntilReleased() {
		KeyManager.pressFirstFree(ENTER);
		KeyManager.updateAll();
		// The event-script gate 1 tests the ENTER mask.
		assertTrue(KeyManager.anyDown(0x10000));
		assertTrue(KeyManager.evaluateCondition(ENTER_INDEX, (byte) 0, true));

		KeyManager.updateAll();
		// On the second update the mask no longer reads as newly down, but the held-key conditions
		// are still true.
		assertFalse(KeyManager.anyDown(0x10000));
		assertTrue(KeyManager.evaluateCondition(ENTER_INDEX, (byte) 2, true));
		assertTrue(KeyManager.evaluateCondition(ENTER_INDEX, (byte) 3, true));

		KeyManager.releaseAll(ENTER);
		KeyManager.updateAll();
		assertFalse(KeyManager.evaluateCondition(ENTER_INDEX, (byte) 2, true));
	}

	@Test
	public void secondPressWithinTheWindowRepeats() {
		KeyManager.pressFirstFree(ENTER);
		KeyManager.updateAll();
		KeyManager.releaseAll(ENTER);
		KeyManager.updateAll();
		// After one press and release, mode 1 is still false; a second press inside the hold
		// window makes it true.
		assertFalse(KeyManager.evaluateCondition(ENTER_INDEX, (byte) 1, true));
		KeyManager.pressFirstFree(ENTER);
		KeyManager.updateAll();
		assertTrue(KeyManager.evaluateCondition(ENTER_INDEX, (byte) 1, true));
	}
}
