/*
 * Changes one entry of the target actor's customData array with a scripted arithmetic step.
 * readFrom fills the fields from a fixed binary record, and visit then overwrites that entry with
 * what ScriptOps.evaluateRandomOp returns for the current value.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ArrayValueEffect extends NodeAction implements Executable {
    private int amount;
    private byte operation;
    private int operand;
    private short index;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        // The stream must hold, in this order, a short target id, a short index, a byte operation,
        // then two ints.
        this.targetId = dis.readShort();
        this.index = dis.readShort();
        this.operation = dis.readByte();
        this.operand = dis.readInt();
        this.amount = dis.readInt();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        // The old value is read and the result written back to the same slot, so index must lie
        // inside customData or the array access throws.
        target.customData[this.index] = ScriptOps.evaluateRandomOp(this.operation, target.customData[this.index],this.operand, this.amount);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
