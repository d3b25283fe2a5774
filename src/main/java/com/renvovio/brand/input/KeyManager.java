package com.renvovio.brand.input;

/**
 * Pool of key states queried by key index and condition type.
 */
public final class KeyManager {
	// + ====================================================================

	private static KeyState[]	pool			= new KeyState[4];

	// + ====================================================================

	/** Initializes all managers in the pool. */
	public static void initAll() {
		// Must run before any other method, since every pool slot is null until then.
		for (int i = 0; i < pool.length; i++) {
			pool[i] = new KeyState();
			pool[i].reset();
		}
	}

	/** Resets all managers to default state. */
	public static void resetAll() {
		for (int i = 0; i < pool.length; i++)
			pool[i].reset();
	}

	/** Updates all managers: polls input and computes pressed keys. */
	public static void updateAll() {
		for (KeyState manager : pool)
			 manager.update();
	}

	/**
	 * Returns whether any pooled state matches the given pressed mask.
	 */
	public static boolean anyDown(int key) {
		// Uses matchesPressed, so a key of 0 is true when any state had nothing pressed this
		// frame.
		boolean down = false;
		for (KeyState manager : pool) {
			down = manager.matchesPressed(key);
			if(down)
				return true;
		}
		return down;
	}

	/**
	 * Gives the press to the first state holding no code; with all four busy, the press is
	 * dropped.
	 */
	public static void pressFirstFree(final int keyCode) {
		for (KeyState state : pool) {
			if (!state.isActive()) {
				 state.press(keyCode);
				 return;
			}
		}
	}

	/**
	 * Every active state is asked, but only one holding this exact code lets go.
	 */
	public static void releaseAll(final int keyCode) {
		for (KeyState state : pool) {
			if (state.isActive())
				state.release(keyCode);
		}
	}

	/**
	 * Evaluates a boolean condition given by a type tag against an expected value.
	 * <ul>
	 * <li>type 0: any manager's pressedNow intersects the code's mask.</li>
	 * <li>type 1: any manager's "repeatMask" intersects the bit mask.</li>
	 * <li>type 2: any manager currently considers the key "down" (bit mask test on previous state).</li>
	 * <li>type 3: true when NO manager has pressedNow flags set.</li>
	 * </ul>
	 * 
	 * @param keyCode key index
	 * @param type    type identifier of the condition
	 * @param assert_ desired boolean result; method returns true when computed value equals it.
	 * @return true if computed condition matches assert_.
	 */
	public static boolean evaluateCondition(byte keyCode, byte type, boolean assert_) {
		boolean result;
		// An index outside 0..31 gives -1, a mask with every bit set.
		final int code = toBitMask(keyCode);
		switch (type) {
		case 0: // On key just pressed
			result = anyDown(code);
			break;

		case 1: // Repeating key state
			result = false;
			for (KeyState manager : pool) {
				result = manager.isRepeating(code);
				if (result)
					break;
			}
			break;
		case 2: // On key down state
			result = false;
			for (KeyState manager : pool) {
				result = manager.isDown(code);
				if (result)
					break;
			}
			break;
		case 3: // No key pressed this frame
			result = true;
			for (KeyState manager : pool) {
				result = manager.hasPressed();
				if (result)
					break;
			}
			// Negated so the result is true only when no state has any pressed bit.
			result = !result;
			break;
		default:
			result = false;
		}
		// With assert_ false, the call reports that the condition does not hold.
		return (result == assert_);
	}

	// ......................................................................

	/** Maps a key index to its key code. */
	public static int toKeyCode(byte bit) {
		// Indices outside 0..31 give -1.
		switch (bit) {
			case  0: return 19;
			case  1: return 20;
			case  2: return 21;
			case  3: return 22;
			case  4: return 66;
			case  5: return 144;
			case  6: return 8;
			case  7: return 9;
			case  8: return 10;
			case  9: return 11;
			case 10: return 12;
			case 11: return 13;
			case 12: return 14;
			case 13: return 15;
			case 14: return 16;
			case 15: return 17;
			case 16: return 76;
			case 17: return 29;
			case 18: return 30;
			case 19: return 31;
			case 20: return 32;
			case 21: return 33;
			case 22: return 34;
			case 23: return 35;
			case 24: return 36;
			case 25: return 37;
			case 26: return 38;
			case 27: return 39;
			case 28: return 40;
			case 29: return 41;
			case 30: return 42;
			case 31: return 43;
			default: return -1;
		}
	}

	private static int toBitMask(byte bit) {
		// Not simply 1 << index: index 4 takes bit 16 and indices 5..16 shift down one, so index 5
		// gives 16.
		switch (bit) {
			case  0: return 1;
			case  1: return 2;
			case  2: return 4;
			case  3: return 8;
			case  4: return 65536;
			case  5: return 16;
			case  6: return 32;
			case  7: return 64;
			case  8: return 128;
			case  9: return 256;
			case 10: return 512;
			case 11: return 1024;
			case 12: return 2048;
			case 13: return 4096;
			case 14: return 8192;
			case 15: return 16384;
			case 16: return 32768;
			case 17: return 131072;
			case 18: return 262144;
			case 19: return 524288;
			case 20: return 1048576;
			case 21: return 2097152;
			case 22: return 4194304;
			case 23: return 8388608;
			case 24: return 16777216;
			case 25: return 33554432;
			case 26: return 67108864;
			case 27: return 134217728;
			case 28: return 268435456;
			case 29: return 536870912;
			case 30: return 1073741824;
			// 2147483648 does not fit an int literal; the cast from long yields Integer.MIN_VALUE,
			// bit 31.
			case 31: return (int) 2147483648L;
			default: return -1;
		}
	}
}
