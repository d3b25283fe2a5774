/*
 * Computes a value from radius, duration and intensity through getValue2, then adjusts it with
 * Compare.diff using mode and delay. The result goes to ScriptOps.applyOperation together with
 * effectType, amount and extraFlag. A target actor is looked up in the caller's world only when
 * effectType is neither 3 nor 4.
 */
package com.renvovio.brand.event.action;

import com.renvovio.core.util.Compare;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.script3.ScriptOps;
import java.io.DataInputStream;

/**
 * 效果动作 - 计算数值后对目标角色应用效果操作
 *
 */

public class AreaEffectAction extends ScriptAction {

    private short targetId;
    private byte effectType;
    private short amount;
    private byte extraFlag;
    private short radius;
    private byte duration;
    private short intensity;
    private byte mode;
    private int delay;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Record layout in read order: short, byte, short, byte, short, byte, short, byte, then an
        // int for delay.
        this.targetId = stream.readShort();
        this.effectType = stream.readByte();
        this.amount = stream.readShort();
        this.extraFlag = stream.readByte();
        this.radius = stream.readShort();
        this.duration = stream.readByte();
        this.intensity = stream.readShort();
        this.mode = stream.readByte();
        this.delay = stream.readInt();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        // The caller must be a SpriteActor, or the cast throws ClassCastException before any
        // effect is applied.
        ObjectWorld scene = ((SpriteActor) caller).getWorld();

        // This local duration shadows the byte field of the same name; from here on it holds the
        // computed value.
        int duration = getValue2(scene, this.radius, this.duration, this.intensity);
        duration = Compare.diff(duration, this.mode, this.delay);

        // 类型 3 和 4 不作用于具体角色
        if (this.effectType != 3 && this.effectType != 4) {
            // targetId is resolved against the caller's world, so the same id can name different
            // actors in different worlds.
            ScriptOps.applyOperation(getActor(scene, this.targetId), this.effectType, this.amount, duration, this.extraFlag);
        } else {
            // Passing null skips the actor lookup altogether.
            ScriptOps.applyOperation(null, this.effectType, this.amount, duration, this.extraFlag);
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
