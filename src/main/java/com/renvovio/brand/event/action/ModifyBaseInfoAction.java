/*
 * Reads one stat of the target actor with getStatValue(0, attrIndex), transforms it with
 * evaluateRandomOp using min and max, and writes the result back with setBaseInfo.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;
import java.io.DataInputStream;

/**
 * 修改基础信息动作 - 随机化或运算修改角色的基础信息
 *
 */
public class ModifyBaseInfoAction extends ScriptAction {

    private short targetId;
    private byte attrIndex;
    private byte operation;
    private int min;
    private int max;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Record layout: targetId (short), attrIndex (byte), operation (byte), min (int), max
        // (int).
        this.targetId = stream.readShort();
        this.attrIndex = stream.readByte();
        this.operation = stream.readByte();
        this.min = stream.readInt();
        this.max = stream.readInt();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        SpriteActor actor = getActor(((SpriteActor) caller).getWorld(), this.targetId);

        int value = actor.getStatValue(0, this.attrIndex);
        value = ScriptOps.evaluateRandomOp(this.operation, value, this.min, this.max);

        // The int result is narrowed to short, so values outside the short range wrap; for
        // example, 40000 is stored as -25536.
        actor.setBaseInfo(this.attrIndex, (short) value);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
