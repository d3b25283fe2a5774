/*
 * Frame counter: advance adds one per frame, isElapsed holds once elapsed reaches delay, and
 * restart starts the count over; with a delay of 0 it is elapsed at once.
 */
package com.renvovio.G3H.control;

/**
 * 帧计时器：按帧推进，计满延迟帧数后到期。
 */
public final class Timer {

	private int delay;
	private int elapsed;

	public final void setDelay(final int delay)
	{
		this.delay = delay;
	}

	public final boolean isElapsed()
	{
		return this.elapsed >= this.delay;
	}

	public final void restart()
	{
		this.elapsed = 0;
	}

	public final void advance()
	{
		this.elapsed++;
	}

}
