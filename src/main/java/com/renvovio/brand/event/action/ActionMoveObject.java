/*
 * Script action that finds an actor by id in the context actor's world and starts a scale tween on
 * it toward the stored x and y over the stored duration.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;

public class ActionMoveObject extends ScriptAction {
    private short targetId;
    private float x;
    private float y;
    private short duration;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        targetId = stream.readShort();
        x = stream.readFloat();
        y = stream.readFloat();
        duration = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext context) {
        // The context must be a SpriteActor, or this cast throws ClassCastException.
        SpriteActor sprite = (SpriteActor) context;
        SpriteActor actor = getActor(sprite.getWorld(), targetId);
        actor.setScaleTween(x, y, duration);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
