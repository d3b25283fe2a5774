/*
 * Captures an index, two shorts and a mode byte, and when run passes them unchanged to the
 * engine's loadGameState on the running thread.
 */
package com.renvovio.brand.famg;

final class DelayedOpTask implements Runnable {
	final GameEngine owner;
	final int index;
	final short target, value;
	final byte mode;

	DelayedOpTask(GameEngine engine, int nonce, short targetX, short targetY, byte mutes) {
		owner = engine;
		index = nonce;
		target = targetX;
		value = targetY;
		mode = mutes;
	}

	@Override
	public final void run() {
        owner.loadGameState(index, target, value, mode);
	}
}
