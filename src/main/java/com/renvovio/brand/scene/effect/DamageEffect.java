/*
 * An effect that adds a skill effect to the target actor from a skill id, a damage type and three
 * values. Each value is resolved from the source's customData or, when its index is negative, used
 * as the negated constant.
 */
package com.renvovio.brand.scene.effect;

import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public final class DamageEffect extends Effect {
    
    private short skillId;
    private byte  damageType;
    private int   sourceIndex,
                  valueIndex;               // 非负时为customData下标，负数时取反作常量
    private short targetIndex;              // 同上
    private boolean useAltValue;
    
    @Override
    public final void read(final DataInputStream dis) throws Exception {
        // The read order differs from the field order: targetIndex, a short, is read before
        // valueIndex, an int, and the stored record must follow the read order.
        skillId        = dis.readShort();
        damageType     = dis.readByte();
        sourceIndex    = dis.readInt();
        targetIndex    = dis.readShort();
        valueIndex     = dis.readInt();
        useAltValue    = dis.readBoolean();
    }
    
    @Override
    public final void apply(final SpriteActor source, final SpriteActor actor) {
        final int   sourceLv = (sourceIndex >= 0) ? source.customData[sourceIndex] : -sourceIndex;
        final short targetLv = (short) ((targetIndex >= 0) ? source.customData[targetIndex] : -targetIndex);
        final int   attr     = (valueIndex >= 0) ? source.customData[valueIndex] : -valueIndex;
        // When useAltValue is false, Short.MIN_VALUE is passed in place of the source's attack
        // value.
        actor.addSkillEffect(skillId, source, sourceLv, targetLv, damageType, attr, useAltValue ? source.getAttackValue() : Short.MIN_VALUE);
    }

}
