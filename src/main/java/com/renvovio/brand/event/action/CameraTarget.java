/*
 * Script action that aims the PositionTween held as scene 3 at an actor's base position and
 * switches to that scene, returning 1; the actor is looked up in the context's world by the first
 * short read.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.textdialog.PositionTween;
import java.io.DataInputStream;

public class CameraTarget extends ScriptAction {
    private short cameraId;
    private short duration;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.cameraId = dis.readShort();
        this.duration = dis.readShort();
    }

    @Override
    public byte execute(ScriptContext context) {
        SpriteActor actor = this.getActor(((SpriteActor) context).getWorld(), this.cameraId);
        PositionTween tween = (PositionTween) GameBridge.getInstance().getScene(3);
        // The third argument is the duration short, in the place where CameraMove passes its third
        // coordinate; the actor's base x and y are read at the moment execute runs.
        tween.setTarget(actor.getBaseX(), actor.getBaseY(), this.duration);
        GameBridge.getInstance().setCurrentScene(3);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
