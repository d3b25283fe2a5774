/*
 * Changes one stat of the target actor with a scripted arithmetic step. The stat is read with
 * getStat, passed through ScriptOps.evaluateRandomOp together with operand and amount, and stored
 * back through setPropertyKind.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ModifyValueEffect extends NodeAction implements Executable {
    private int amount;
    private byte operation;
    private int operand;
    private byte index;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        // Unlike the array-based effects, the index here is a single byte.
        this.index = dis.readByte();
        this.operation = dis.readByte();
        this.operand = dis.readInt();
        this.amount = dis.readInt();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        int n = target.getStat(this.index);
        n = ScriptOps.evaluateRandomOp(this.operation, n,this.operand, this.amount);
        // The same index is used to read the stat and to write the result, so the read and the
        // write always address the same stat.
        target.setPropertyKind(this.index, n);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
