/*
 * Reads a target id, a customData slot, an operator with base and limit, a keep flag and two
 * customData indices. On each visit it asks the current actor's world for an object with
 * acquireObject(current), moves that object to the coordinates stored in its own customData, and
 * sets or clears bit 4. It then writes a new value into the object's slot, derived from the
 * current actor's value in the same slot.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ActorStateCommand extends NodeAction implements Executable {
    private short targetSlot;
    private byte op;
    private int baseValue;
    private int limit;
    private boolean keepFlag;
    private short xOffset;
    private short yOffset;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        // The read order is short, short, byte, int, int, boolean, short, short, and any writer of
        // this data must match it.
        targetId = stream.readShort();
        targetSlot = stream.readShort();
        op = stream.readByte();
        baseValue = stream.readInt();
        limit = stream.readInt();
        keepFlag = stream.readBoolean();
        xOffset = stream.readShort();
        yOffset = stream.readShort();
    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor current) {
        SpriteActor liner = current.getWorld().acquireObject(current);
        // When the world returns null, nothing happens at all, including the slot update.
        if (liner != null) {
            Camera map = current.getMap();
            // xOffset and yOffset are indices into the acquired actor's customData, not amounts
            // added to a position, and the int values they fetch are truncated to short.
            short x = (short) liner.customData[xOffset];
            short y = (short) liner.customData[yOffset];
            liner.setPosition(x, y);
            if (keepFlag) {
                liner.setFlag(1 << 4);
                if (liner.checkFlag(1 << 0)) {
                    // When bit 0 is set, the mark is 0 or 1 depending on whether baseInfo[2] is
                    // zero; otherwise the mark is 2.
                    map.setMark(x, y, liner.baseInfo[2] == 0 ? (byte) 0 : (byte) 1);
                } else {
                    map.setMark(x, y, (byte) 2);
                }
            } else {
                liner.clearFlag(1 << 4);
            }

            // The operand is read from the current actor's slot but written to the acquired
            // actor's slot, so the same index must be valid in both arrays.
            liner.customData[targetSlot] = ScriptOps.evaluateRandomOp(
                    op,
                    current.customData[targetSlot],
                    baseValue,
                    limit
            );
        }

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
