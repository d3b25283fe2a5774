package com.renvovio.brand.famg;

import com.renvovio.G3H.control.ClickToken;
import com.renvovio.framework.control.ClickTokenHandler;

final class DisposeHandler extends ClickTokenHandler {
    final GameEngine owner;

    DisposeHandler(GameEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Object sender, ClickToken e) {
        // Any click token triggers gameDispose; the sender and token are ignored.
        owner.gameDispose();
    }
}
