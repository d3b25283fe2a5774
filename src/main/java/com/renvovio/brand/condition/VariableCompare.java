package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Passes when Compare's verdict on the chosen value and compareValue equals expected, so expected
 * false inverts the result.
 */
public class VariableCompare extends SingleCondition {

    private boolean useArray;
    private short arrayIndex;
    private short varId;
    private short compareValue;
    private boolean expected;

    /**
     * Deserializes the condition parameters from the input stream.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // The stream order is flag, condition id, array index, var id, compare value, expected,
        // and these reads must keep that order.
        useArray = reader.readBoolean();
        conditionId = reader.readShort();
        arrayIndex = reader.readShort();
        varId = reader.readShort();
        compareValue = reader.readShort();
        expected = reader.readBoolean();
    }

    /**
     * Evaluates the condition against the sprite's custom data or the stored value.
     *
     * @return true if the comparison matches the expected outcome.
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        int targetValue;
        // When useArray is false, varId itself is the compared value and arrayIndex is not used.
        if (useArray) {
            targetValue = actor.customData[arrayIndex];
        } else {
            targetValue = varId;
        }
        return Compare.test(targetValue, compareValue) == expected;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
