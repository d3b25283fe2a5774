/*
 * Pointer handler that only sets its ControlGroup's armed flag, which SelectHandler requires
 * before it reports any selection.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;

/**
 * 使能的标志
 *
 */
final class EnableFlagHandler extends PointHandler {

    final ControlGroup target;

    EnableFlagHandler(ControlGroup group) {
        this.target = group;
    }

    @Override
    public final void handle(Object ev, MouseInfo mi) {
        this.target.armed = true;
    }
}
