package com.renvovio.brand.famg;

import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;

final class MouseEventForwarder extends PointHandler {
    final GameEngine owner;

    MouseEventForwarder(GameEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Object sender, MouseInfo mouseinfo) {
        // Every pointer event is queued with its position, with the mouse type passed along
        // unchanged.
        owner.actionQueue.setPositionAndType(mouseinfo.getX(), mouseinfo.getY(), mouseinfo.getMouseType());
    }
}
