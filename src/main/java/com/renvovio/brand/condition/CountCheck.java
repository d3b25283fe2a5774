package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class CountCheck extends SingleCondition {

    private byte comparison;
    private int threshold;

    /**
     * Evaluates the condition by comparing the sprite's count with the stored threshold
     * using the specified comparison type.
     *
     * @return true if the comparison holds, false otherwise.
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        // Count and threshold are compared as ints with the operator code read from the stream.
        return Compare.test(actor.itemCount(), comparison, threshold);
    }

    /**
     * Deserializes condition parameters from an input stream.
     *
     * @param reader the data stream to read from
     * @throws Exception if an I/O error occurs
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream order is condition id, comparison byte, int threshold.
        conditionId = reader.readShort();
        comparison = reader.readByte();
        threshold = reader.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
