/*
 * Script action that reads one byte and passes it to the engine's setFps on each run, returning 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

public class FpsCommand extends ScriptAction {
    private byte fps;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // readByte is signed, so a stream byte of 0x80 or more arrives as a negative number.
        this.fps = dis.readByte();
    }

    @Override
    public byte execute(ScriptContext context) {
        GameBridge.getInstance().setFps(this.fps);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
