/*
 * Passes when the game bridge reports mouse info of the configured type and whether onMouse holds
 * for the actor equals the expected flag. readFrom supplies the id, mouse type and flag in that
 * order.
 */
package com.renvovio.brand.condition;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.SingleCondition;
import com.renvovio.G3H.control.MouseInfo;

import java.io.DataInputStream;

public class MouseTypeCheck extends SingleCondition {

    private byte mouseType;
    private boolean expected;

    /**
     * Checks whether the current mouse information meets the condition.
     */
    @Override
    protected final boolean test(SpriteActor actor) {
        MouseInfo mouseInfo = GameBridge.getInstance().getActionQueue();
        // A null result fails at once, and onMouse is only called when the mouse type matches.
        return mouseInfo != null &&
                mouseInfo.getMouseType() == this.mouseType &&
                this.expected == actor.onMouse(mouseInfo);
    }

    /**
     * Reads the condition parameters from the input stream.
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        this.conditionId = reader.readShort();
        this.mouseType = reader.readByte();
        this.expected = reader.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
