/*
 * Changes how the target actor is drawn. A non-negative mode applies a tint made from value and
 * mode, and two negative modes switch a render effect.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.script.NodeAction;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ModeEffect extends NodeAction implements Executable {
    private byte mode;
    private int value;

    @Override
    public final void readFrom(DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.value = dis.readInt();
        this.mode = dis.readByte();
    }

    @Override
    protected final void visit(SpriteActor self, SpriteActor target) {
        // value is used only in this tint branch, and the third argument to setTint is always
        // false here.
        if (this.mode >= 0) {
            target.setTint(this.value, this.mode, false);
        } else {
            switch (this.mode) {
                case -2: {
                    // Mode -2 passes 0 and mode -1 passes -1 to setRenderEffect. Any other
                    // negative mode does nothing.
                    target.setRenderEffect(0);
                    break;
                }
                case -1: {
                    target.setRenderEffect(-1);
                    break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
