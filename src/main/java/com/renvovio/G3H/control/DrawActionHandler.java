/*
 * Paint handler that advances and draws one animation frame for an item state, choosing its path
 * by the item's start frame. Zero draws directly while the first index is positive; a positive
 * start frame counts down a loop counter and draws once it reaches zero; a negative one only fires
 * the loop event at a loop end. Any path that does not return falls back to the control's
 * paintUIAction with the scaled coordinates.
 */
package com.renvovio.G3H.control;

/**
 * 绘制动作回调处理器，负责按起始帧与循环状态绘制控件的动画帧。
 */
final class DrawActionHandler extends ActionHandler {

	final Control control;
	final int x;
	final int y;
	final int width;
	final int height;
	final ItemState item;
	final com.renvovio.brand.animation.sprite.Frame action;
	final boolean reverse;
	final boolean last;

	DrawActionHandler( final Control control, final int x, final int y, final int width, final int height, final ItemState item, final com.renvovio.brand.animation.sprite.Frame action, final boolean reverse, final boolean last)
	{
		this.control = control;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.item = item;
		this.action = action;
		this.reverse = reverse;
		this.last = last;
	}


	@Override
	public final void handle(final Object __this__, final PaintContext token)
	{
		int drawX = this.x;
		int drawY = this.y;

		float dw = this.width * this.control.scaleX / 100;
		float dh = this.height * this.control.scaleY / 100;
		// The position is scaled when either scale differs from 1.
		if( this.control.scaleX != 1 || this.control.scaleY != 1 )
		{
			drawX = (int)(drawX * this.control.scaleX);
			drawY = (int)(drawY * this.control.scaleY);
		}

		final int sf = this.item.getStartFrame();

		if(sf == 0)
		{
			if( this.item.getIndices()[0] > 0 )
			{
				this.item.advance(this.action);
				this.control.checkFrameActions(this.item, this.action);

				// flipX inverts the reverse flag; these direct draws use the unscaled x and y, not
				// drawX and drawY.
				if(this.control.flipX)
				{
					this.item.drawFrame(token.getGraphics(), this.action, this.x, this.y, !this.reverse, dw, dh);
				}
				else
				{
					this.item.drawFrame(token.getGraphics(), this.action, this.x, this.y, this.reverse, dw, dh);
				}
				return;
			}

		}

		else if(sf > 0)
		{

			// Each loop end with the counter above zero uses up one count: start frame 3 needs
			// three loop ends before drawing here.
			if( this.item.isAtLoopEnd() && this.item.count > 0 )
			{
				this.item.count--;

				//触发循环事件
				if( this.item.getCallback() != null )
				{
					this.control.fireUIActionEvent(Token.INSTANCE);
				}
			}

			if( this.item.count == 0 )
			{
				this.item.advance(this.action);

				this.control.checkFrameActions( this.item, this.action );

				if( this.control.flipX )
				{
					this.item.drawFrame( token.getGraphics(), this.action, this.x, this.y, !this.reverse, dw, dh );
				}
				else
				{
					this.item.drawFrame( token.getGraphics(), this.action, this.x, this.y, this.reverse, dw, dh );
				}


				// After drawing, a looping item's action is removed from the control.
				if( this.item.isLooping() )
				{
					this.control.removeUIAction( this.action );
				}

				return;
			}

		}

		else
		{

			if( this.item.isAtLoopEnd() && this.item.getCallback() != null )
			{
				this.control.fireUIActionEvent(Token.INSTANCE);
			}

		}


		// Reached when no branch returned; flipX inverts the reverse flag here too.
		this.control.paintUIAction( token.getGraphics(), this.item, this.action, drawX, drawY, this.control.flipX ? !this.reverse : this.reverse, dw, dh, this.last );

	}

}
