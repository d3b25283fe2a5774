/*
 * Script action that reads three shorts and, on execute, gives them as the target of the
 * PositionTween held as scene 3, then makes scene 3 current and returns 1.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.textdialog.PositionTween;
import java.io.DataInputStream;

public class CameraMove extends ScriptAction {
    private short cameraX;
    private short cameraY;
    private short cameraZ;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.cameraX = dis.readShort();
        this.cameraY = dis.readShort();
        this.cameraZ = dis.readShort();
    }

    @Override
    public byte execute(ScriptContext context) {
        // Scene 3 must be a PositionTween or the cast fails; the target is set before the switch,
        // so scene 3 becomes current only after it holds the new values.
        PositionTween tween = (PositionTween) GameBridge.getInstance().getScene(3);
        tween.setTarget(this.cameraX, this.cameraY, this.cameraZ);
        GameBridge.getInstance().setCurrentScene(3);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
