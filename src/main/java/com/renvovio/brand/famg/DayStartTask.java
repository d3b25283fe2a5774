/*
 * Hands the callback System.currentTimeMillis() rounded down to a whole day of 86,400,000 ms; for
 * example, 90,000,000 becomes 86,400,000.
 */
package com.renvovio.brand.famg;

import com.renvovio.common.callback.LinkCallback;

final class DayStartTask implements Runnable {
	final GameBridge owner;
	final LinkCallback callback;

	DayStartTask(GameBridge application, LinkCallback task) {
		owner = application;
		callback = task;
	}

	@Override
	public final void run() {
		long time = System.currentTimeMillis();
		// Truncate to the start of the day.
		time = time / 86400000L * 86400000L;
		callback.call(time);
	}
}
