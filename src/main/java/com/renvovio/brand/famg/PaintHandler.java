/*
 * Forwards each paint event to the owning engine's gamePaint, passing the sender and paint context
 * unchanged.
 */
package com.renvovio.brand.famg;

import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.G3H.control.PaintContext;

final class PaintHandler extends ActionHandler {
    final GameEngine owner;

    PaintHandler(GameEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Object sender, PaintContext gc) {
        owner.gamePaint(sender, gc);
    }
}
