/*
 * An effect that reads three ints, the buff id, type and value, and on apply passes them to the
 * target actor's removeBuff, ignoring the source.
 */
package com.renvovio.brand.scene.effect;

import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public final class RemoveBuffEffect extends Effect {
    
    private int buffId;
    private int buffType;
    private int buffValue;
    
    @Override
    public final void read(final DataInputStream dis) throws Exception {
        buffId = dis.readInt();
        buffType = dis.readInt();
        buffValue = dis.readInt();
    }
    
    @Override
    public final void apply(final SpriteActor source, final SpriteActor actor) {
        actor.removeBuff(buffId, buffType, buffValue);
    }

}
