/*
 * Sets or clears one flag bit on the target actor. Bit numbers below 32 go to the main flag word
 * and higher ones go to the extra flag word.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class FlagToggleEffect extends NodeAction implements Executable {
    private boolean enable;
    private byte bit;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        // The record holds a short target id, a byte bit number and a boolean telling whether to
        // set or to clear.
        this.bit = dis.readByte();
        this.enable = dis.readBoolean();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        // bits from 32 upwards live in the extra flag word
        if (this.enable) {
            if (this.bit < 32) {
                target.setFlag(1 << this.bit);
            } else {
                // Subtraction binds tighter than the shift, so this is 1 << (bit - 32). For
                // example, bit 35 becomes mask 8 in the extra word.
                target.addExtraFlags(1 << this.bit - 32);
            }
        } else if (this.bit < 32) {
            // The clear branch picks its word the same way as the set branch, so the two stay
            // symmetric.
            target.clearFlag(1 << this.bit);
        } else {
            target.removeExtraFlags(1 << this.bit - 32);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
