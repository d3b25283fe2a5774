/*
 * Mutable pair of integer coordinates with plain getters and setters.
 */
package com.renvovio.ui.graphics.geom;

/**
 * 整数坐标点。
 */
public final class Point {

	private int x;
	private int y;

	public Point(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(final int x) {
		this.x = x;
	}

	public void setY(final int y) {
		this.y = y;
	}

}
