/*
 * Script action that reads a slot, layer, position, opacity and visibility and passes them to
 * updateObject on the context world, after mapping the slot through getReplacedActorID.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

public class SpriteCommand extends ScriptAction {
    private short posY;
    private short slot;
    private boolean visible;
    private short posX;
    private byte layer;
    private byte opacity;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // The read order is slot, layer byte, x, y, opacity byte, then a boolean; updateObject
        // takes x and y before layer and opacity, so the two orders differ.
        this.slot = dis.readShort();
        this.layer = dis.readByte();
        this.posX = dis.readShort();
        this.posY = dis.readShort();
        this.opacity = dis.readByte();
        this.visible = dis.readBoolean();
    }

    @Override
    public byte execute(ScriptContext context) {
        ((SpriteActor) context).getWorld().updateObject(this.getReplacedActorID(this.slot), this.posX, this.posY, this.layer, this.opacity, this.visible);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
