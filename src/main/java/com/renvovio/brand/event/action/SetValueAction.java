/*
 * Finds the target actor and replaces one unifiedCustomData entry with
 * ScriptOps.evaluateOp(operation, old entry, value); it always returns 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;
import java.io.DataInputStream;

/**
 * 设置值动作 - 对指定索引的统一自定义数据进行运算赋值
 *
 */
public class SetValueAction extends ScriptAction {

    private short targetId;
    private short index;
    private byte operation;
    private int value;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Record layout: targetId (short), index (short), operation (byte), value (int).
        this.targetId = stream.readShort();
        this.index = stream.readShort();
        this.operation = stream.readByte();
        this.value = stream.readInt();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        SpriteActor actor = getActor(((SpriteActor) caller).getWorld(), this.targetId);
        // The current entry is the left operand; index must fall inside unifiedCustomData, or the
        // access throws.
        actor.unifiedCustomData[this.index] = ScriptOps.evaluateOp(this.operation, actor.unifiedCustomData[this.index], this.value);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
