package com.renvovio.G3H.control;

/**
 * 控件计时器处理器：每帧计数，到达时长后归零并触发计时事件（回调已注册在该事件上）。
 */
final class ProgressTracker extends ActionHandler {

	final Control control;
	final TouchState timer;
	final int duration;

	ProgressTracker(final Control control, final TouchState timer, final int duration, final ActionCallback callback)
	{
		this.control = control;
		this.timer = timer;
		this.duration = duration;
	}

	@Override
	public final void handle(final Object sender, final PaintContext context)
	{
		this.timer.state++;
		if( this.timer.state >= this.duration )
		{
			this.timer.state = 0;
			this.control.fireTimerEvent(Token.INSTANCE);
		}
	}

}
