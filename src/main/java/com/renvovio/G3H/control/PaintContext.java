/*
 * Paint event argument that carries a graphics batch and a clip rectangle; the rectangle is
 * created once and updated in place.
 */
package com.renvovio.G3H.control;

/**
 * 渲染令牌，在事件分发时携带绘图上下文和裁剪区域。
 */
public class PaintContext implements com.renvovio.core.lifecycle.AdContract {

	/**裁剪区域*/
	private com.renvovio.common.util.geom.Bounds													clipRectangle;
	/**绘图上下文*/
	private com.renvovio.black.platform.FontBatch									graphics;


	public PaintContext()
	{
		this.clipRectangle = new com.renvovio.common.util.geom.Bounds();
	}


	/**
	 * 裁剪区域
	 */
	public com.renvovio.common.util.geom.Bounds getClipRectangle()
	{
		return this.clipRectangle;
	}


	/**
	 * 更新裁剪区域
	 */
	public final void setClipRectangle(final int x, final int y, final int width, final int height)
	{
		// Mutates the shared Bounds, so a reference taken from getClipRectangle sees the new
		// values.
		this.clipRectangle.x = x;
		this.clipRectangle.y = y;
		this.clipRectangle.width = width;
		this.clipRectangle.height = height;
	}


	/**
	 * 绘图上下文
	 */
	public com.renvovio.black.platform.FontBatch getGraphics()
	{
		return this.graphics;
	}


	/**
	 * 更新绘图上下文
	 * @param g
	 */
	public final void setGraphics(final com.renvovio.black.platform.FontBatch g)
	{
		this.graphics = g;
	}


	@Override
	public final void dispose()
	{
		// After dispose, getClipRectangle returns null and setClipRectangle throws
		// NullPointerException; the graphics reference is kept.
		this.clipRectangle = null;
	}


}
