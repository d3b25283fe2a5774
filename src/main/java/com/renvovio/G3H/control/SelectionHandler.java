/*
 * Paint handler that asks an action provider for a frame at the control's scaled position and
 * size, then passes any non-null frame to the control's frame action check.
 */
package com.renvovio.G3H.control;

/**
 * 通过动作提供者创建动作帧并应用到控件的处理器。
 */
final class SelectionHandler extends ActionHandler {

	final Control control;
	final int x;
	final int y;
	final int width;
	final int height;
	final ActionProvider provider;
	final ItemState item;

	SelectionHandler( final Control control, final int x, final int y, final int width, final int height, final ActionProvider provider, final ItemState item )
	{
		this.control = control;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.provider = provider;
		this.item = item;
	}


	@Override
	public final void handle(final Object __this__, final PaintContext token)
	{
		int drawX = this.x;
		int drawY = this.y;

		// Size is the percentage times the scale: height 50 with scaleY 2 gives 50*2/100 = 1.0.
		float dw = this.width * this.control.scaleX / 100;
		float dh = this.height * this.control.scaleY / 100;
		// The position is scaled when either scale differs from 1.
		if( this.control.scaleX != 1 || this.control.scaleY != 1 )
		{
			drawX = (int)(drawX * this.control.scaleX);
			drawY = (int)(drawY * this.control.scaleY);
		}

		final com.renvovio.brand.animation.sprite.Frame action = this.provider.createAction(token.getGraphics(), this.item, drawX, drawY, dw, dh);

		// A null frame skips the check.
		if(!(action==null))
		{
			this.control.checkFrameActions(this.item, action);
		}

	}

}
