/*
 * Deferred task that invokes a delay state's callback with the control and the empty token, then
 * disposes the state so later runs do nothing.
 */
package com.renvovio.G3H.control;

/**
 * 延迟结束后执行回调的任务
 */
final class DelayRunnable implements Runnable {

	final Control control;
	final DelayState state;


	DelayRunnable( final Control sender, final DelayState e )
	{
		this.control = sender;
		this.state = e;
	}


	@Override
	public final void run()
	{
		if( this.state.callback != null )
		{
            this.state.callback.handle(new Object[]{this.control, Token.INSTANCE});
			this.state.dispose();
		}
	}


}
