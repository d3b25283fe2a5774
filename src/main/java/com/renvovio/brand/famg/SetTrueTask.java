package com.renvovio.brand.famg;

final class SetTrueTask implements Runnable {
	final ThreadRunTask holder;

	SetTrueTask(ThreadRunTask thread) {
		holder = thread;
	}

	@Override
	public final void run() {
		// Posted when the action threw; reports Boolean.FALSE.
		holder.completeCallback.call(Boolean.FALSE);
	}
}
