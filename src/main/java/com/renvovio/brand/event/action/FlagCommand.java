/*
 * Script action that looks up an actor by slot and sets its state to a stored short and its facing
 * to a stored byte, passing false as setFacing's second argument where MoveRoute steps pass true.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

public class FlagCommand extends ScriptAction {
    private byte flag;

    private short slot;
    private short value;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // The stream order is slot, value, then the one-byte flag, which is not the order of the
        // field declarations.
        this.slot = dis.readShort();
        this.value = dis.readShort();
        this.flag = dis.readByte();
    }

    @Override
    public byte execute(ScriptContext context) {
        SpriteActor actor = this.getActor(((SpriteActor) context).getWorld(), this.slot);
        actor.setState(this.value);
        actor.setFacing(this.flag, false);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
