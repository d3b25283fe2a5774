/*
 * Paint-time handler that hands the drawing of the control's lines and rectangles to
 * Control.paintShapes, together with the frame's context.
 */
package com.renvovio.G3H.control;

/**
 * 图形绘制处理器，绘制控件上添加的线条和矩形。
 */
final class ShapePainter extends ActionHandler {

	final Control control;

	ShapePainter(final Control control)
	{
		this.control = control;
	}

	@Override
	public final void handle(final Object sender, final PaintContext context)
	{
		Control.paintShapes(this.control, context);
	}

}
