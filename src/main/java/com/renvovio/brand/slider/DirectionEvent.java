/*
 * Token that carries a single byte direction value with a plain getter and setter.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.Token;

/**
 * 事件
 *
 */
public final class DirectionEvent
        extends Token {

    private byte direction;

    public final byte getDirection() {
        return this.direction;
    }

    public final void setDirection(byte b) {
        this.direction = b;
    }
}
