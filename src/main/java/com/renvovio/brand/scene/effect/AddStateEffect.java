/*
 * An effect that reads three ints in the order state id, value index and duration index, and on
 * apply passes them to the target actor's removeSkillEffects. The source actor is not used.
 */
package com.renvovio.brand.scene.effect;

import com.renvovio.brand.cache.SpriteActor;

import java.io.DataInputStream;

public final class AddStateEffect extends Effect {
    
    private int stateId;
    private int valueIndex;
    private int durationIndex;
    
    @Override
    public final void read(final DataInputStream dis) throws Exception {
        stateId     = dis.readInt();
        valueIndex  = dis.readInt();
        durationIndex = dis.readInt();
    }

    @Override
    public final void apply(final SpriteActor source, final SpriteActor actor) {
        actor.removeSkillEffects(stateId, valueIndex, durationIndex);
    }

}
