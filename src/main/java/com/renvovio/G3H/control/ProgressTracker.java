/*
 * Per-frame handler that counts frames in a TouchState's state and calls its callback each time
 * duration frames have passed.
 */
package com.renvovio.G3H.control;

/**
 * 控件计时器处理器：每帧计数，到达时长后归零并调用该计时器自己的回调。
 */
final class ProgressTracker extends ActionHandler {

	final Control control;
	final TouchState timer;
	final int duration;
	final ActionCallback callback;

	ProgressTracker(final Control control, final TouchState timer, final int duration, final ActionCallback callback)
	{
		this.control = control;
		this.timer = timer;
		this.duration = duration;
		this.callback = callback;
	}

	@Override
	public final void handle(final Object sender, final PaintContext context)
	{
		this.timer.state++;
		// With duration 3 the callback runs on frames 3, 6 and 9; a duration of 1 or less fires on
		// every frame.
		if( this.timer.state >= this.duration )
		{
			// state is reset before the callback runs, so the callback may change it and start its
			// own count.
			this.timer.state = 0;
			this.callback.handle(this.control, Token.INSTANCE);
		}
	}

}
