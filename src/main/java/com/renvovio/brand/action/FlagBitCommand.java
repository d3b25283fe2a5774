/*
 * Sets or clears one bit of the target's attack value, chosen by a bit index read from the stream.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class FlagBitCommand extends NodeAction implements Executable {
    /**
     * 按位指定
     */
    private byte bitIndex;

    /**
     * 设置或清除
     */
    private boolean setMode;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        bitIndex = stream.readByte();
        setMode = stream.readBoolean();

    }

    @Override
    protected final void visit(SpriteActor source, SpriteActor target) {
        if (setMode) {
            // The mask is 1 shifted left by bitIndex, so 3 gives 8. Java uses only the low five
            // bits of an int shift count, so 33 acts like 1.
            target.setAttackValue(ScriptOps.setFlag(target.getAttackValue(), 1 << bitIndex));
        } else {
            target.setAttackValue(ScriptOps.clearFlag(target.getAttackValue(), 1 << bitIndex));
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
