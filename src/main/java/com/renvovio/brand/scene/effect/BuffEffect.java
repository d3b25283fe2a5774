/*
 * An effect that adds a buff to the target actor. Its value and count each come either from the
 * source actor's customData or from a constant, and the record is read in the order short,
 * boolean, int, short.
 */
package com.renvovio.brand.scene.effect;

import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public final class BuffEffect extends Effect {
    
    private short buffId;
    private boolean isPermanent;
    private int valueIndex;                 // 非负时为customData下标，负数时取反作常量
    private short countIndex;               // 同上
    
    @Override
    public final void read(final DataInputStream dis) throws Exception {
        buffId      = dis.readShort();
        isPermanent = dis.readBoolean();
        valueIndex  = dis.readInt();
        countIndex  = dis.readShort();
    }
    
    @Override
    public final void apply(final SpriteActor source, final SpriteActor actor) {
        // Example: valueIndex 2 reads source.customData[2], while valueIndex -5 gives the constant
        // 5. Index 0 reads customData[0], so no constant of 0 can be expressed. The count is cast
        // to short and keeps only its low 16 bits.
        final int value = (valueIndex >= 0) ? source.customData[valueIndex] : -valueIndex;
        final short count = (short) ((countIndex >= 0) ? source.customData[countIndex] : -countIndex);
        actor.addBuff(buffId, source, value, isPermanent, count);
    }

}
