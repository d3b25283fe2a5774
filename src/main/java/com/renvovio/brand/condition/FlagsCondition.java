package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;

import java.io.DataInputStream;

public class FlagsCondition extends SingleCondition {

    private byte flagIndex;
    private byte flagPattern;
    private boolean expected;

    /**
     * Evaluates the condition by checking the specified flag and pattern against the sprite's flag state.
     *
     * @return true if the composite of flag and pattern matches the expected value.
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        boolean result = true;
        int flags = actor.getStateCode();

        boolean flagMet;
        switch (this.flagIndex) {
            case 0:
                flagMet = (flags & 1) == 0;
                break;
            case 1:
                flagMet = (flags & 2) != 0;
                break;
            case 2:
                flagMet = (flags & 4) != 0;
                break;
            default:
                flagMet = false;
                break;
        }

        boolean patternMet;
        switch (this.flagPattern) {
            case 0:
                patternMet = true;
                break;
            case 1:
                patternMet = (flags & 16) != 0 || (flags & 64) != 0;
                break;
            case 2:
                patternMet = (flags & 32) != 0 || (flags & 128) != 0;
                break;
            case 3:
                patternMet = (flags & 32) != 0;
                break;
            case 4:
                patternMet = (flags & 128) != 0;
                break;
            case 5:
                patternMet = (flags & 16) != 0;
                break;
            case 6:
                patternMet = (flags & 64) != 0;
                break;
            default:
                patternMet = false;
                break;
        }

        if (this.expected != (flagMet && patternMet)) {
            result = false;
        }

        return result;
    }

    /**
     * Deserializes the condition parameters from the input stream.
     *
     * @throws Exception if an I/O error occurs or the data is malformed
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        this.conditionId = reader.readShort();
        this.expected = reader.readBoolean();

        // tens digit holds the pattern, units digit the flag index
        byte patternAndIndex = reader.readByte();
        this.flagPattern = (byte) (patternAndIndex / 10);
        this.flagIndex = (byte) (patternAndIndex - this.flagPattern * 10);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
