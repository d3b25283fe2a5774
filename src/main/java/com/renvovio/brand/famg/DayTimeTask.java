/*
 * Rounds FileUtil.getCurrentTime() down to a multiple of 86,400,000 ms, one day, and hands it to
 * the callback; for example, 90,000,000 becomes 86,400,000.
 */
package com.renvovio.brand.famg;

import com.renvovio.common.callback.LinkCallback;
import com.renvovio.core.net.FileUtil;

final class DayTimeTask implements Runnable {
	final GameBridge owner;
	final LinkCallback callback;


	DayTimeTask(GameBridge application, LinkCallback task) {
		owner = application;
		callback = task;
	}

	@Override
	public final void run() {
		long time = FileUtil.getCurrentTime();
		// Truncate to the start of the day.
		time = time / 86400000L * 86400000L;
		callback.call(time);
	}
}
