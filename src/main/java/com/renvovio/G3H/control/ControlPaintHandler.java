/*
 * Paint handler that paints the sender control, not the stored one, then syncs its web view when
 * it has one.
 */
package com.renvovio.G3H.control;

/**
 * 控件重绘处理器：绘制发送者控件，并在存在网页视图时一并重绘。
 */
final class ControlPaintHandler extends ActionHandler {

	final Control control;

	ControlPaintHandler( final Control control)
	{
		this.control = control;
	}


	@Override
	public final void handle(final Object __this__, final PaintContext token)
	{
		final Control c = (Control) __this__;
		c.paint(token);

		if (c.webView != null) {
			c.webView.sync();
		}
	}

}
