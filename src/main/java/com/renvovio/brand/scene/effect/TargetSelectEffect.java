/*
 * An effect that computes one value and runs a ScriptOps operation with it, either on the target
 * actor or, for operation types 3, 4, 6 and 7, with no actor. The value is either a stored
 * constant or is evaluated from a chosen actor through evaluateValue, using minIndex and maxIndex.
 */
package com.renvovio.brand.scene.effect;

import com.renvovio.brand.cache.NoOpEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script3.ScriptOps;

import java.io.DataInputStream;
import java.util.List;

public final class TargetSelectEffect extends Effect {
    
    private byte effectType;
    private short effectParam;              // 第一参数编号
    private byte effectLevel;
    private boolean useFixedValue;          // true <-> 直接读取常量fixedValue
    private int fixedValue;                 // 操作常量
    private boolean isRandom;
    private short randomIndex;
    private byte minIndex;
    private short maxIndex;
    
    @Override
    public final void read(final DataInputStream dis) throws Exception {
        effectType = dis.readByte();
        effectParam = dis.readShort();
        effectLevel = dis.readByte();
        useFixedValue = dis.readBoolean();
        // The record has two shapes: with useFixedValue set, only an int follows; otherwise a
        // boolean, a short, a byte and a short follow. Fields of the unused shape keep their
        // defaults.
        if (useFixedValue) fixedValue = dis.readInt();
        else {
            isRandom = dis.readBoolean();
            randomIndex = dis.readShort();
            minIndex = dis.readByte();
            maxIndex = dis.readShort();
        }
    }
    
    @Override
    public final void apply(final SpriteActor source, final SpriteActor actor) {
        // With a fixed value no actor is evaluated, so null is passed. With isRandom set, the
        // source itself is used. Otherwise findChild picks an actor and falls back to the source
        // when it finds none, and a NoOpEffect result applies the operation once for each of the
        // source's first itemCount items.
        if (useFixedValue) applyToActor(null, actor);
        else if (isRandom == false) {
            final SpriteActor _source = findChild(source, randomIndex, minIndex);
            SpriteActor s;
            if (_source == null) s = source;
            else s = source.getReplaceActor(_source);
            if (s instanceof NoOpEffect) {
                final List<SpriteActor> buffs = source.getItems();
                final int amount = source.itemCount();
                for (int i = 0; i < amount; i++) applyToActor(buffs.get(i), actor);
            } else applyToActor(s, actor);
        } else applyToActor(source, actor);
    }
    
    private void applyToActor(final SpriteActor actor, final SpriteActor target) {
        // The fixed constant is used without touching the actor, which is why the null actor
        // passed by apply is acceptable on that path.
        final int value = useFixedValue ? fixedValue : evaluateValue(actor, minIndex, maxIndex);
        if (effectType == 3
            || effectType == 4    // 目标,null用来占位
            || effectType == 6
            || effectType == 7
        ) ScriptOps.applyOperation(null, effectType, effectParam, value, effectLevel);
        else ScriptOps.applyOperation(target, effectType, effectParam, value, effectLevel);
    }
    
}
