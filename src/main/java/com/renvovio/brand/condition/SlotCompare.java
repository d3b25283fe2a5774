package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

public class SlotCompare extends SingleCondition {

    private short slot;
    private byte op;
    private int value;

    /**
     * Deserializes condition parameters from the input stream.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // Stream order is condition id, slot, operator, value.
        conditionId = reader.readShort();
        slot = reader.readShort();
        op = reader.readByte();
        value = reader.readInt();
    }

    /**
     * Evaluates the comparison between the sprite's slot value and the stored value using the operator.
     *
     * @return true if the comparison holds, false otherwise.
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        // slot must be a valid customData index; a negative short or one past the array end
        // throws.
        return Compare.test(actor.customData[slot], op, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
