/*
 * Script action that reads one index and, when run, passes it to stopAndRelease on the inherited
 * gameDataAddin, then returns 0.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;

public class ActionRemoveItem extends ScriptAction {
    private short index;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Each record in the stream for this action is exactly one short.
        index = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext context) {
        gameDataAddin.stopAndRelease(index);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
