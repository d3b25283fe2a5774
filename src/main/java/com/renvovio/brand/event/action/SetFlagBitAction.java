/*
 * Sets or clears one flag bit on the target actor. Bits 0 to 31 go to the main flags through
 * setFlag and clearFlag. Higher bits go to the extra flags, shifted down by 32.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import java.io.DataInputStream;

/**
 * 设置标志位动作 - 设置角色的标志位开关状态
 *
 */

public class SetFlagBitAction extends ScriptAction {

    private short targetId;
    private byte flagBit;
    private boolean setFlag;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        this.targetId = stream.readShort();
        this.flagBit = stream.readByte();
        this.setFlag = stream.readBoolean();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        SpriteActor actor = getActor(((SpriteActor) caller).getWorld(), this.targetId);

        // If the lookup finds no actor, the action does nothing and still returns 0.
        if (actor != null) {
            if (this.setFlag) {
                if (this.flagBit < 32) {
                    actor.setFlag(1 << this.flagBit);
                } else {
                    // Subtraction binds tighter than the shift, so this is 1 << (flagBit - 32);
                    // for example, flagBit 35 gives mask 8.
                    actor.addExtraFlags(1 << this.flagBit - 32);
                }
            } else if (this.flagBit < 32) {
                actor.clearFlag(1 << this.flagBit);
            } else {
                actor.removeExtraFlags(1 << this.flagBit - 32);
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
