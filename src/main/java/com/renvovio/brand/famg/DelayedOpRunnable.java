/*
 * Calls the engine's loadGameState with the index, target, value and mode captured by its
 * DelayedOpThread.
 */
package com.renvovio.brand.famg;

final class DelayedOpRunnable implements Runnable {
	final DelayedOpThread request;

	DelayedOpRunnable(DelayedOpThread option) {
		request = option;
	}

	@Override
	public final void run() {
        request.owner.loadGameState(request.index, request.target, request.value, request.mode);

	}
}
