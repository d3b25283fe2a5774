/*
 * Removes a replacement actor registered on the executing actor. The actor to remove is found by
 * id at reset; if none is found, the executing actor itself is used.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class ReferenceCommand extends Action implements Executable {
    private short refIndex;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        refIndex = stream.readShort();
    }

    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
        // The lookup result is kept in the inherited target field and reused by every execute
        // until the next reset.
        this.target = this.findChildById(actor, this.refIndex);
    }

    @Override
    public final int execute(SpriteActor actor) {
        SpriteActor refer = actor;
        if (target != null) {
            refer = target;
        }

        // When no reference was found, the executing actor is passed as its own key.
        actor.removeReplaceActor(refer);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
