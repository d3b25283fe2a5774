/*
 * Runs after a path animation's last step: it fires the control's track event, then removes the
 * path handler's callback from the track handlers if one was given.
 */
package com.renvovio.G3H.control;

/**
 * 动画路径数据播放结束时的回调
 */
final class ActionDoneRunnable implements Runnable {

	final PathAnimationHandler handler;


	ActionDoneRunnable( final PathAnimationHandler pathAnimationHandler )
	{
		this.handler = pathAnimationHandler;
	}


	@Override
	public final void run()
	{
		this.handler.control.fireTrackEvent(Token.INSTANCE);
		if( this.handler.callback != null )
		{
			this.handler.control.getEventHandlers().removeHandler(Control.TRACK_KEY, this.handler.callback);
		}
	}


}
