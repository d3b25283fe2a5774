/*
 * Reads no bytes from the stream and does nothing when executed, always returning 0.
 */
package com.renvovio.brand.action;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import java.io.DataInputStream;

public class NoOpCommand extends Action {

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
    }

    @Override
    public final int execute(SpriteActor target) {
        return 0;
    }
}
