/*
 * Removes buffs from the target actor, passing a buff id, a count and a sub type read from the
 * record.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class RemoveBuffEffect extends NodeAction implements Executable {
    private int count;
    private int subType;
    private int buffId;

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        // The values are passed in the order buffId, count, subType. The record stores them in
        // that same order after the target id.
        target.removeBuff(this.buffId, this.count, this.subType);
    }

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.buffId = dis.readInt();
        this.count = dis.readInt();
        this.subType = dis.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
