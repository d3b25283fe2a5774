/*
 * Script action that reads an actor slot and an index, then on execute sets that actor's animation
 * id from the actor's own customData entry at that index.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

public class AnimationCommand extends ScriptAction {
    private short animationIndex;
    private short slot;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.slot = dis.readShort();
        this.animationIndex = dis.readShort();
    }

    @Override
    public byte execute(ScriptContext context) {
        // The context is cast to SpriteActor to reach its world, so execute needs a SpriteActor
        // context or the cast throws.
        SpriteActor actor = this.getActor(((SpriteActor) context).getWorld(), this.slot);
        // The stored index picks a customData entry rather than being the id itself: index 3 with
        // customData[3] == 12 sets animation 12.
        actor.setAnimationId((short) (actor.customData[this.animationIndex]));
        return 0;
    }

    @Override
    public void dispose() {
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
