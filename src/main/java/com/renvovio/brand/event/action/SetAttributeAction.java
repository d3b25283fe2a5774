/*
 * Reads the target actor's stat in one slot with getStat, transforms it with evaluateRandomOp
 * using min and max, and stores it with setPropertyKind.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;
import java.io.DataInputStream;

/**
 * 属性设置动作 - 对指定角色的属性值进行随机运算赋值
 *
 */
public class SetAttributeAction extends ScriptAction {

    private short targetId;
    private byte slot;
    private byte operation;
    private int min;
    private int max;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Record layout: targetId (short), slot (byte), operation (byte), min (int), max (int).
        this.targetId = stream.readShort();
        this.slot = stream.readByte();
        this.operation = stream.readByte();
        this.min = stream.readInt();
        this.max = stream.readInt();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        SpriteActor actor = getActor(((SpriteActor) caller).getWorld(), this.targetId);

        // Unlike ModifyBaseInfoAction, the value is read with getStat and written with
        // setPropertyKind as a full int, with no narrowing to short.
        int value = actor.getStat(this.slot);
        value = ScriptOps.evaluateRandomOp(this.operation, value, this.min, this.max);

        actor.setPropertyKind(this.slot, value);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
