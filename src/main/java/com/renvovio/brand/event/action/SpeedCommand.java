/*
 * Script action that reads one short, maps it through getReplacedActorID on execute, and passes
 * the result to setFocusObjectAt on the context world, returning 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

public class SpeedCommand extends ScriptAction {
    private short speed;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.speed = dis.readShort();
    }

    @Override
    public byte execute(ScriptContext context) {
        ((SpriteActor) context).getWorld().setFocusObjectAt(this.getReplacedActorID(this.speed));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
