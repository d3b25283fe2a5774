/*
 * Node action that rewrites one base-info attribute of each visited actor. It reads the actor's
 * current stat for that attribute, passes it through ScriptOps.evaluateRandomOp with the element
 * type, base value and bonus scale, and writes the result back.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public class BaseInfoEffect extends NodeAction implements Executable {

    private short baseValue;
    private short bonusScale;
    private byte attributeIndex;
    private byte elementType;

    public final void readFrom(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        attributeIndex = dis.readByte();
        elementType = dis.readByte();
        baseValue = dis.readShort();
        bonusScale = dis.readShort();
    }

    protected final void visit(SpriteActor origin, SpriteActor actor) {
        int value = actor.getStatValue(0, this.attributeIndex);
        value = ScriptOps.evaluateRandomOp(elementType, value, baseValue, bonusScale);
        // The result is narrowed to short, so any value outside the short range wraps.
        actor.setBaseInfo(this.attributeIndex, (short) value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
