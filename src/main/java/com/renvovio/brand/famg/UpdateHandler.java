/*
 * On each action callback, resets the owning engine's scene state first and then calls its
 * getActionQueue, in that order.
 */
package com.renvovio.brand.famg;

import com.renvovio.G3H.control.ActionCallback;
import com.renvovio.G3H.control.Token;

final class UpdateHandler extends ActionCallback {
    final GameEngine owner;

    UpdateHandler(GameEngine owner) {
        this.owner = owner;
    }

    @Override
    public final void handle(Object sender, Token e) {
        owner.resetSceneState();
        owner.getActionQueue();
    }
}
