/*
 * Sets the target actor's facing to the byte read from the record, always with true as the second
 * argument.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class SwitchEffect extends NodeAction implements Executable {
    private byte flag;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.flag = dis.readByte();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        // flag is passed on unchanged, with no range check in this class.
        target.setFacing(this.flag, true);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
