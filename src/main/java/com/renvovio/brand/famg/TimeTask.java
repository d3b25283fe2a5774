/*
 * Passes FileUtil.getCurrentTime() unchanged to the callback, without the day rounding that
 * DayTimeTask applies.
 */
package com.renvovio.brand.famg;

import com.renvovio.common.callback.LinkCallback;
import com.renvovio.core.net.FileUtil;

final class TimeTask implements Runnable {
	final GameBridge owner;
	final LinkCallback callback;

	TimeTask(GameBridge application, LinkCallback task) {
		owner = application;
		callback = task;
	}

	@Override
	public final void run() {
		long time = FileUtil.getCurrentTime();
		callback.call(time);
	}
}
