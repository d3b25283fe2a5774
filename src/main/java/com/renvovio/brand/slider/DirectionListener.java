/*
 * Adapts the variadic Handler call to a typed callback by casting the second argument to
 * DirectionState and passing it with the first.
 */
package com.renvovio.brand.slider;

import com.renvovio.ui.core.Handler;

/**
 * 方向改变的回调
 *
 */
public abstract class DirectionListener
        implements Handler {

    @Override
    public final void handle(Object... args) {
        DirectionState state = (DirectionState) args[1];
        handleDirection(args[0], state);
    }

    public abstract void handleDirection(Object ev, DirectionState s);
}
