package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

public class BoolFlagCheck extends SingleCondition {

    private short value;
    private boolean expected;

    /**
     * Deserializes the condition parameters from the input stream.
     *
     * @throws Exception if deserialization fails.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream order is condition id, value, expected.
        conditionId = reader.readShort();
        value = reader.readShort();
        expected = reader.readBoolean();
    }

    /**
     * Evaluates the condition against the sprite's base information.
     *
     * @return true if whether the base info at index 9 equals the stored value matches the expected boolean.
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        // Index 9 is fixed. With expected false, the check passes when the entry differs from
        // value.
        return (actor.baseInfo[9] == value) == expected;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
