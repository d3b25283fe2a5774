package com.renvovio.brand.input;

public final class KeyState {

	/** Current key state bitmask; bit set = key down. */
	public int				state;

	private int				previousState;
	private int				pressedNow;		/* Bits pressed this frame */
	private int				repeatMask;		/* Bits considered "repeating" */
	private int				lastCode;		/* Last pressed bits for repeat detection */
	private int				heldFrames;		/* Frames since press (or repeat reset) */
	private int[]			history				= new int[6];	/* Ring buffer of states */
	private int				historyIndex;	/* Read index into ring buffer */
	private int				writeIndex;		/* Write index into ring buffer */
	private int				heldCode;		/* Code currently held (0 if none) */

	// ..............................................

	private static KeyMapper	mapper;			/* Maps key codes to bit masks */
	private static int			holdFrames;		/* Frame window in which a second press counts as a repeat */

	public final void reset() {
		previousState = pressedNow = repeatMask = lastCode = heldFrames = state = 0;
		for (int i = 0; i < history.length; i++)
			history[i] = 0;
		historyIndex = writeIndex = heldCode = 0;
	}

	public final boolean isActive() {
		return heldCode != 0;
	}

	public final void press(int code) {
		heldCode = code;
		// Math.abs makes a negative code set the same bit as its positive form.
		state |= maskOf(Math.abs(code));
	}

	public final void release(int code) {
		// Only the exact code given to press releases; -5 does not release a press of 5, even
		// though both map to the same bit.
		if (heldCode != code)
			return;
		int bitContext = Math.abs(code);
		state &= ~maskOf(bitContext);
		heldCode = 0;
	}

	public final void update() {
		int queuedState;
		// Equal read and write indices mean the ring is empty, so the live state is sampled
		// instead.
		if (writeIndex == historyIndex) {
			queuedState = state;
		} else {
			queuedState = history[historyIndex];
			historyIndex = (historyIndex + 1) % history.length;
		}
		// XOR with -1 is ~previousState, so this keeps bits down now but up last frame; previous
		// 0b01 and current 0b11 give 0b10.
		pressedNow = (previousState ^ -1) & queuedState;
		previousState = queuedState;
		heldFrames++;
		if (pressedNow != 0) {
			// The same press again within holdFrames of the first marks it repeating; lastCode is
			// cleared so a third press starts a new pair.
			if (lastCode != 0 && heldFrames < holdFrames && lastCode == pressedNow) {
				repeatMask = pressedNow;
				lastCode = 0;
			} else {
				heldFrames = repeatMask = 0;
				lastCode = pressedNow;
			}
		} else if (repeatMask != 0)
			repeatMask = 0;
	}

	public final boolean isDown(int bit) {
		// Tests the state sampled by the last update, not the live state field.
		return (previousState & bit) != 0;
	}

	public final boolean hasPressed() {
		return pressedNow != 0;
	}

	public final boolean isRepeating(int i) {
		return (repeatMask & i) != 0;
	}

	public final boolean matchesPressed(int code) {
		if (code == 0 && pressedNow == 0) // Nothing pressed this frame ?
			return true;
		return (pressedNow & code) != 0;
	}

	// ..............................................

	private static int maskOf(int keyCode) {
		return mapper.map(keyCode);
	}

	public static void setMapper(KeyMapper mapper) {
		KeyState.mapper = mapper;
	}

	public static void setHoldFrames(int hh) {
		holdFrames = hh;
	}
}
