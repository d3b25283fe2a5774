/*
 * Same forwarding as PaintHandler: each paint event goes to the owning engine's gamePaint with its
 * sender and context.
 */
package com.renvovio.brand.famg;

import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.G3H.control.PaintContext;

final class PaintHandlerAlt extends ActionHandler {
    final GameEngine owner;

    PaintHandlerAlt(GameEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Object sender, PaintContext gc) {
        owner.gamePaint(sender, gc);
    }
}
