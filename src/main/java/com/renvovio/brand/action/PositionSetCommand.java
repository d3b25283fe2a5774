/*
 * Sets the target's move path from two values that are either used directly (mode 0) or looked up
 * as indices into the target's customData (mode 1).
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class PositionSetCommand extends NodeAction implements Executable {
    private byte mode;
    private short srcA;
    private short srcB;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        mode = stream.readByte();
        srcA = stream.readShort();
        srcB = stream.readShort();

    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor target) {
        // Any other mode does nothing. Mode 1 truncates the stored ints to short, so 70000 becomes
        // 4464.
        switch (mode) {
            case 0:
                target.setMovePath(srcA, srcB);
                break;
            case 1:
                target.setMovePath((short) target.customData[srcA], (short) target.customData[srcB]);
                break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
