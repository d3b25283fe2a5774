/*
 * Counts handler calls with a Timer of the given delay: each call either advances it or, once it
 * has elapsed, restarts it and invokes timer with the sender.
 */
package com.renvovio.G3H.control;

/**
 * 定时执行Handler抽象基类：计时器到期时重启计时并回调，否则推进计时器。
 */
public abstract class TimedHandler implements com.renvovio.ui.core.Handler {

	/**计时器实例*/
	private Timer			timer					= null;


	public TimedHandler( final int interval )
	{
		this.timer = new Timer();
		this.timer.setDelay(interval);
	}


	@Override
	public final void handle(Object... args) {
		if( this.timer.isElapsed() )
		{
			this.timer.restart();
			this.timer(args[0], this.timer);
		}
		else
		{
			this.timer.advance();
		}
	}


	public abstract void timer( Object sender, Timer e );


}
