package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;

import java.io.DataInputStream;

/**
 * Consumes no stream bytes, so whatever follows in the stream is left for the next reader.
 */
public class AlwaysFalseCondition extends Condition {

    /**
     * Always returns false. This condition never passes.
     *
     * @return false
     */
    @Override
    public final boolean check(SpriteActor actor) {
        return false;
    }

    /**
     * Does nothing. This condition has no instance data to deserialize.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
    }

}
