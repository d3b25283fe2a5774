/*
 * Writes an amount into the world's state flags under targetId each time it runs, and returns 0.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.Action;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class PlayEffect extends Action implements Executable {
    /**
     * This class keeps its own targetId and passes it straight to setStateFlags as the key.
     */
    private short targetId;
    private int amount;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.amount = dis.readInt();
    }

    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
    }

    @Override
    public final int execute(SpriteActor actor) {
        // No target actor is resolved. The running actor serves only to reach its world.
        actor.getWorld().setStateFlags(this.targetId, this.amount);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
