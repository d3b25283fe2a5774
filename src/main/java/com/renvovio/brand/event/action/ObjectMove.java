/*
 * Script action that works out a value from two getValue2 lookups on the context's world and
 * merges them with Compare.diff, using the endY byte as the middle argument. It then passes that
 * value, moveType, endX and moveFlags to ScriptOps.applyOperation, together with an actor looked
 * up by actorId for every type except 3 and 4.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.script3.ScriptOps;
import com.renvovio.core.util.Compare;
import java.io.DataInputStream;

public class ObjectMove extends ScriptAction {
    private byte endY;
    private byte moveFlags;
    private short moveParam;
    private short startX;
    private short startY;
    private short endX;
    private byte pathX;
    private short pathY;
    private byte pathZ;
    private byte moveType;
    private short actorId;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // The stream mixes shorts and bytes in an order unlike the field declarations: short,
        // byte, short, byte, short, byte, short, byte, short, byte, short. Reads must keep exactly
        // this sequence.
        this.actorId = dis.readShort();
        this.moveType = dis.readByte();
        this.endX = dis.readShort();
        this.moveFlags = dis.readByte();
        this.startX = dis.readShort();
        this.pathX = dis.readByte();
        this.startY = dis.readShort();
        this.endY = dis.readByte();
        this.pathY = dis.readShort();
        this.pathZ = dis.readByte();
        this.moveParam = dis.readShort();
    }

    @Override
    public byte execute(ScriptContext context) {
        ObjectWorld world = ((SpriteActor) context).getWorld();
        // Each getValue2 call takes a short, a byte and a short; the first result is the left
        // argument of Compare.diff.
        int left = this.getValue2(world, this.startX, this.pathX, this.startY);
        int value = this.getValue2(world, this.pathY, this.pathZ, this.moveParam);
        value = Compare.diff(left, this.endY, value);
        // Types 3 and 4 take no target actor
        if(this.moveType != 3 && this.moveType != 4) {
            ScriptOps.applyOperation(this.getActor(world, this.actorId), this.moveType, this.endX, value, this.moveFlags);
        }
        else {
            // For types 3 and 4 the actor argument is null, so getActor is not called and actorId
            // is not used.
            ScriptOps.applyOperation(null, this.moveType, this.endX, value, this.moveFlags);
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
