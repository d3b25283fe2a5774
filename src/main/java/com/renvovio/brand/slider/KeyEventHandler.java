/*
 * Pointer handler that turns a widget's mouse events into key events on the GameBridge singleton,
 * with separate key codes for press and release.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.brand.famg.GameBridge;

/**
 * 键盘事件
 *
 */
final class KeyEventHandler extends PointHandler {

    final BaseWidget owner;
    final int releaseKeyCode;
    final int pressKeyCode;

    KeyEventHandler(BaseWidget widget, int release2, int press) {
        this.owner = widget;
        this.releaseKeyCode = release2;
        this.pressKeyCode = press;
    }

    @Override
    public final void handle(Object ev, MouseInfo mi) {
        // Mouse type 0 sends keyPressed with pressKeyCode and type 1 sends keyReleased with
        // releaseKeyCode; every other type is ignored.
        switch (mi.getMouseType()) {
            case 0:
                GameBridge.getInstance().keyPressed(this.pressKeyCode);
                break;
            case 1:
                GameBridge.getInstance().keyReleased(this.releaseKeyCode);
                break;
            default:
                break;
        }
    }
}
