/*
 * Bridges a click event to the owning engine, so each handled click calls its gameDispose and
 * ignores sender and token.
 */
package com.renvovio.brand.famg;

import com.renvovio.G3H.control.ClickToken;
import com.renvovio.G3H.control.GanEventHandler;

final class DisposeHandler extends GanEventHandler {
    final GameEngine owner;

    DisposeHandler(GameEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Object sender, ClickToken e) {
        owner.gameDispose();
    }
}
