/*
 * Mutable drawing primitive compared on all seven fields, so it can serve as a hash key. TEMPLATE
 * lets callers fill in values for a lookup without allocating.
 */
package com.renvovio.ui.graphics.geom;

/**
 * 控件上绘制的图形：0 线条，1 矩形边框，2 填充矩形。按值比较。
 */
public final class Shape {

	/** Shared scratch value used to look shapes up by value. */
	public static final Shape TEMPLATE = new Shape();

	public int type;
	public int x;
	public int y;
	public int width;
	public int height;
	public int lineWidth;
	public int color;

	public void set(final int type, final int x, final int y, final int width, final int height, final int lineWidth, final int color) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.lineWidth = lineWidth;
		this.color = color;
	}

	/**
	 * A value built in TEMPLATE must be copied before it is kept, because the shared instance is
	 * overwritten by its next set.
	 */
	public Shape copy() {
		final Shape s = new Shape();
		s.set(type, x, y, width, height, lineWidth, color);
		return s;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Shape)) {
			return false;
		}
		final Shape s = (Shape) o;
		return type == s.type && x == s.x && y == s.y && width == s.width && height == s.height
				&& lineWidth == s.lineWidth && color == s.color;
	}

	@Override
	public int hashCode() {
		// Uses every field that equals compares. For example, type 1 with all other fields 0
		// hashes to 31^6 = 887503681; larger values simply wrap on overflow.
		return ((((((type * 31 + x) * 31 + y) * 31 + width) * 31 + height) * 31 + lineWidth) * 31) + color;
	}

}
