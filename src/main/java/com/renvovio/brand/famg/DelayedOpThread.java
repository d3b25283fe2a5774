/*
 * An ActionCallback that, when handled, ignores its object and token and starts a new thread,
 * which runs loadGameState with the captured index, target, value and mode through
 * DelayedOpRunnable.
 */
package com.renvovio.brand.famg;

import com.renvovio.G3H.control.ActionCallback;
import com.renvovio.G3H.control.Token;

final class DelayedOpThread extends ActionCallback {
	final GameEngine owner;
	final int index;
	final short target, value;
	final byte mode;

	DelayedOpThread(GameEngine engine, int nonce, short targetX, short targetY, byte mutes) {
		owner = engine;
		index = nonce;
		target = targetX;
		value = targetY;
		mode = mutes;
	}

	@Override
	public final void handle(Object obj, Token token) {
		new Thread(new DelayedOpRunnable(this)).start();

	}
}
