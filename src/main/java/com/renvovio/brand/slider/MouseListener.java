/*
 * Moves the Scroller's handle from mouse events by their type. Type 0 stores an origin at the
 * pointer, kept at least radius from each edge, and type 2 follows the pointer. Type 1 sends the
 * handle back to the widget centre with the final flag set to true. In key-only mode the x axis is
 * pinned to the stored origin, and in four-way mode the y axis is.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;

final class MouseListener extends PointHandler {

    final Scroller owner;

    MouseListener(Scroller owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handle(Object widget, MouseInfo mouse) {
        int mouseType = mouse.getMouseType();
        int x = mouse.getX();
        int y = mouse.getY();
        switch (mouseType) {
            case 0: {
                if (!Scroller.isKeyOnlyMode(owner)) {
                    owner.originX = (short) x;
                    if (owner.originX < owner.radius) {
                        owner.originX = owner.radius;
                    } else if (owner.originX > owner.getWidth() - owner.radius) {
                        owner.originX = (short) (owner.getWidth() - owner.radius);
                    }
                } else {
                    x = owner.originX;
                }
                if (!Scroller.isFourWayMode(owner)) {
                    owner.originY = (short) y;
                    if (owner.originY < owner.radius) {
                        owner.originY = owner.radius;
                    } else if (owner.originY > owner.getHeight() - owner.radius) {
                        owner.originY = (short) (owner.getHeight() - owner.radius);
                    }
                } else {
                    y = owner.originY;
                }
                // The raw pointer values are passed on, not the clamped origin, and only pinned
                // axes use originX or originY. Example: with radius 10, width 100 and x 95,
                // originX is stored as 90 but 95 is passed.
                Scroller.updateHandle(owner, x, y, false);
                break;
            }
            // 回到控件中心
            case 1: {
                Scroller.updateHandle(owner, owner.getWidth() >> 1, owner.getHeight() >> 1, true);
                break;
            }
            case 2: {
                x = Scroller.isKeyOnlyMode(owner) ? owner.originX : x;
                y = Scroller.isFourWayMode(owner) ? owner.originY : y;
                Scroller.updateHandle(owner, x, y, false);
                break;
            }
        }
    }
}
