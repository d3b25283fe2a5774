package com.renvovio.brand.condition;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;
import com.renvovio.brand.input.KeyManager;

import java.io.DataInputStream;

public class ByteFlagCheck extends Condition {

    private byte firstByte;
    private byte secondByte;
    private boolean flag;

    /**
     * Deserializes the condition parameters from the input stream.
     *
     * @throws Exception if an I/O error occurs
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        // The stream stores the second byte first; swapping these reads changes which value
        // KeyManager gets in each argument position.
        secondByte = reader.readByte();
        firstByte = reader.readByte();
        flag = reader.readBoolean();
    }

    /**
     * Evaluates the condition using the stored bytes and flag.
     *
     * @return true if the condition is satisfied
     */
    @Override
    public final boolean check(SpriteActor actor) {
        // Arguments are passed as first byte, second byte, flag, regardless of the order they were
        // read in.
        return KeyManager.evaluateCondition(firstByte, secondByte, flag);
    }

    /**
     * Resets the condition state.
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
