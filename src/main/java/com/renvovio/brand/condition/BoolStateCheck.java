package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

public class BoolStateCheck extends SingleCondition {

    private boolean expected;

    /**
     * Reads the condition parameters from the input stream.
     *
     * @throws Exception if the stream cannot be read
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream order is condition id, then expected.
        conditionId = reader.readShort();
        expected = reader.readBoolean();
    }

    /**
     * Checks whether the actor's finished state matches the expected value.
     *
     * @return true if the condition is met, false otherwise
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        // With expected false, the check passes only while isFinished2 returns false.
        return actor.isPathFinished() == expected;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
