package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class MaxComboCompare extends SingleCondition {

    private byte slot;
    private byte op;
    private int value;

    /**
     * Deserializes condition parameters from the input stream.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream order is condition id, slot byte, operator byte, int value.
        this.conditionId = reader.readShort();
        this.slot = reader.readByte();
        this.op = reader.readByte();
        this.value = reader.readInt();
    }

    /**
     * Evaluates the max combo comparison and returns whether the condition is met.
     *
     * @return true if the comparison succeeds
     */
    @Override
    protected final boolean test(SpriteActor actor) {
            // The state value comes from getStat on every evaluation and is not cached here.
            int maxCombo = actor.getStat(this.slot);
            return Compare.test(maxCombo, this.op, this.value);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
