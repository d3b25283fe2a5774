/*
 * Finds the target actor in the caller's world and replaces one customData entry with
 * ScriptOps.evaluateOp(operation, old entry, value); it always returns 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;
import java.io.DataInputStream;

/**
 * 属性设置动作 - 对指定角色的自定义属性值进行运算赋值
 *
 */
public class AttributeSetAction extends ScriptAction {

    private short targetId;
    private short attrIndex;
    private byte operation;
    private int value;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Record layout: targetId (short), attrIndex (short), operation (byte), value (int).
        this.targetId = stream.readShort();
        this.attrIndex = stream.readShort();
        this.operation = stream.readByte();
        this.value = stream.readInt();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        SpriteActor actor = getActor(((SpriteActor) caller).getWorld(), this.targetId);
        // Read-modify-write: the current entry is the left operand. attrIndex must fall inside
        // customData, or an ArrayIndexOutOfBoundsException is thrown.
        actor.customData[this.attrIndex] = ScriptOps.evaluateOp(this.operation, actor.customData[this.attrIndex], this.value);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
