package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class ArrayCompare extends SingleCondition {

    private byte index;
    private byte op;
    private int value;

    /**
     * Deserializes the condition parameters from the input stream.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream layout is a short condition id, a byte index, a byte operator and an int value,
        // in that order.
        conditionId = reader.readShort();
        index = reader.readByte();
        op = reader.readByte();
        value = reader.readInt();
    }

    /**
     * Evaluates the condition by comparing the sprite property at index with the
     * provided value using the specified operator.
     *
     * @return the result of the comparison.
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        // index is a signed byte, so only 0..127 can address properties; stored values above 127
        // read as negative indexes and throw.
        return Compare.test(actor.properties[index], op, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
