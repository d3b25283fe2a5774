/*
 * A mutable integer rectangle with public fields. Its right and bottom edges are exclusive, since
 * point containment and intersection treat x + width and y + height as outside.
 */
package com.renvovio.common.util.geom;

import com.renvovio.core.geom.Geometry;

/**
 * An axis-aligned rectangle: left and top corner, width and height.
 */
public class Bounds
{
    /**
     * One shared empty rectangle; it must not be changed.
     */
    public static final Bounds DEFAULT = new Bounds();

    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds()
    {
    }

    public Bounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int right()
    {
        return x + width;
    }

    public final int bottom()
    {
        return y + height;
    }

    public final int getArea()
    {
        return width * height;
    }

    public final boolean isEmpty()
    {
        // Zero or negative width or height counts as empty.
        return width <= 0 || height <= 0;
    }

    /**
     * Moves the rectangle by the given origin.
     */
    public final void translate(int originX, int originY)
    {
        x += originX;
        y += originY;
    }

    public final void copyTo(Bounds target)
    {
        // Overwrites all four fields of target, which must not be null.
        target.x = x;
        target.y = y;
        target.width = width;
        target.height = height;
    }

    public final boolean contains(int px, int py)
    {
        // Left and top edges count as inside, right and bottom edges as outside.
        return Geometry.contains(px, py, x, y, width, height);
    }

    /**
     * Whether the other rectangle lies wholly inside this one.
     */
    public final boolean contains(Bounds other)
    {
        // Edges may touch, so a rectangle contains an equal copy of itself.
        return other.x >= x && other.y >= y
                && other.x + other.width <= x + width && other.y + other.height <= y + height;
    }

    public final boolean intersects(int otherX, int otherY, int otherWidth, int otherHeight)
    {
        // The comparisons are strict, so rectangles that only share an edge, like (0,0,10,10) and
        // (10,0,5,5), do not intersect.
        return otherX < x + width && x < otherX + otherWidth
                && otherY < y + height && y < otherY + otherHeight;
    }

    public final boolean intersects(Bounds other)
    {
        return intersects(other.x, other.y, other.width, other.height);
    }
}
