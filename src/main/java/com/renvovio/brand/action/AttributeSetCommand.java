/*
 * Sets one property of the target actor. ScriptOps.evaluateRandomOp computes the new value from
 * the property's current value, the base and the limit read from the stream. applyProperty then
 * stores it, together with an optional flag and baseInfo[27].
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class AttributeSetCommand extends NodeAction implements Executable {
    private int baseValue;

    private int limit;

    /**
     * 命令字符
     */
    private byte op;

    private byte slot;

    private boolean flagEnabled;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        // slot is a signed byte, so indices above 127 read as negative.
        slot = stream.readByte();
        op = stream.readByte();
        baseValue = stream.readInt();
        limit = stream.readInt();
        flagEnabled = stream.readBoolean();
    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor current) {
        current.applyProperty(
                slot,
                ScriptOps.evaluateRandomOp(
                        op,
                        current.properties[slot],
                        baseValue,
                        limit
                ),
                flagEnabled ? current.checkFlag(1 << 6) : false,
                current.baseInfo[27]
        );
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
