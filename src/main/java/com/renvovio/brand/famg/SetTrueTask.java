package com.renvovio.brand.famg;

final class SetTrueTask implements Runnable {
	final ThreadRunTask holder;

	SetTrueTask(ThreadRunTask thread) {
		holder = thread;
	}

	@Override
	public final void run() {
		// Always reports success.
		holder.completeCallback.call(Boolean.TRUE);
	}
}
