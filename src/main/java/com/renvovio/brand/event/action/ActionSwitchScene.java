/*
 * Script action that asks the GameBridge to load a new map, using a map id, a position, a mode and
 * a spawn id read from the stream.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;

public class ActionSwitchScene extends ScriptAction {
    private short mapId;
    private short posX;
    private short posY;
    private byte mode;
    private short spawnId;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        mapId = stream.readShort();
        posX = stream.readShort();
        posY = stream.readShort();
        mode = stream.readByte();
        spawnId = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext context) {
        // A failure while loading is printed and not rethrown.
        try {
            GameBridge.getInstance().switchSceneLoad(mapId, posX, posY, mode, spawnId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns 2 whether or not the load succeeded; no other action here returns 2.
        return 2;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
