/*
 * Hands the target actor back to its world through recycleObject; the stream carries only the
 * target id.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ForwardCommand extends NodeAction implements Executable {
    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor target) {
        // The world comes from the target itself, not from the source actor.
        target.getWorld().recycleObject(target);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
