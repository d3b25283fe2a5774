/*
 * Token subtype that only carries two byte coordinates, anchorX and anchorY, through plain getters
 * and setters that do no range checks.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.Token;

/**
 * 锚点
 *
 */
public final class AnchorPoint extends Token {

    private byte anchorX;
    private byte anchorY;

    public final byte getAnchorX() {
        return this.anchorX;
    }

    public final void setAnchorX(byte b) {
        this.anchorX = b;
    }

    public final byte getAnchorY() {
        return this.anchorY;
    }

    public final void setAnchorY(byte b) {
        this.anchorY = b;
    }
}
