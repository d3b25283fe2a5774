package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.item.Deserializable;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.script.Condition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Reads no condition id, unlike the SingleCondition subclasses; the stream holds only the list
 * index, the operator and the value.
 */
public class ListValueCheck extends Condition {

    private short listIndex;
    private byte op;
    private int value;

    /**
     * Deserializes condition parameters from the input stream.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        listIndex = reader.readShort();
        op = reader.readByte();
        value = reader.readInt();
    }

    /**
     * Checks whether the value at the specified list index satisfies the condition.
     *
     * @return true if the comparison holds, false otherwise or if the list is null.
     */
    @Override
    public final boolean check(SpriteActor actor) {
        // A missing item list fails the check. When the list exists, the entry at listIndex must
        // be a SystemVariable or the cast throws.
        Deserializable[] items = gameData.getSystemVariables();
        if (items != null) {
            return Compare.test(((SystemVariable) items[listIndex]).getValue(), op, value);
        } else {
            return false;
        }
    }

    /**
     * Resets the condition state by delegating to the parent implementation.
     */
    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
