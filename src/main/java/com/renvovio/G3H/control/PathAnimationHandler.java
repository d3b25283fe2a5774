/*
 * Paint handler that moves a control one path step per paint event. When the path runs out, it
 * removes the timer handler and posts the completion task.
 */
package com.renvovio.G3H.control;

/**
 * 路径动画处理器，按路径数据逐帧移动控件坐标。
 */
final class PathAnimationHandler extends ActionHandler {

	final Control control;
	final com.renvovio.brand.animation.data.FrameData path;
	final ActionCallback callback;

	PathAnimationHandler( final Control control, final com.renvovio.brand.animation.data.FrameData path, final ActionCallback callback )
	{
		this.control = control;
		this.path = path;
		this.callback = callback;
	}


	@Override
	public final void handle(final Object __this__, final PaintContext token)
	{
		short[] xds = this.path.getXs();
		short[] yds = this.path.getYs();

		// Increments before indexing: from 0 with three points, steps 1 and 2 move and step 3
		// ends.
		this.control.moveStep++;
		if( this.control.moveStep >= xds.length )
		{
			this.control.removeHandler( this.control.activeTimer ); //剔除帧回调侦听
			Control.clearActiveTimer(this.control);

			com.renvovio.brand.slider.FormManager.getInstance().postRunnable(new ActionDoneRunnable(this));
		}
		else
		{
			final float x = this.control.getLeft();
			// Scaled offsets are added to the current position, so each point is relative to the
			// previous one.
			final int tx = (int) (xds[this.control.moveStep] * this.control.scaleX + x);
			final float y = this.control.getTop();
			final int ty = (int) (yds[this.control.moveStep] * this.control.scaleY + y);
			this.control.setLeft(tx);
			this.control.setTop(ty);
		}
	}

}
