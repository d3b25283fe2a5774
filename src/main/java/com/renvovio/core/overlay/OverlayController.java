/*
 * Extends AdContract, so dispose releases the overlay; the rest are position and size setters,
 * setBounds, requestLayout and sync.
 */
package com.renvovio.core.overlay;

import com.renvovio.core.lifecycle.AdContract;

/**
 * A native view laid over the game surface, placed in screen pixels.
 */
public interface OverlayController extends AdContract
{
    void setX(int x);

    void setY(int y);

    void setWidth(int width);

    void setHeight(int height);

    void requestLayout();

    void setBounds(int x, int y, int width, int height);

    void sync();
}
