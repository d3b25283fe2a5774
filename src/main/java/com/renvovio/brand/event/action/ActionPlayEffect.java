/*
 * Script action that takes the context actor's world as a FadeEffect and binds it, with a mode
 * byte and an x, y position, to the control wrapper in scene slot 4. It then switches to that
 * scene and returns 1.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.FadeEffect;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.textdialog.ControlWrapper;

public class ActionPlayEffect extends ScriptAction {
    private byte mode;
    private short x;
    private short y;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        mode = stream.readByte();
        x = stream.readShort();
        y = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext context) {
        // Both casts throw ClassCastException unless the context is a SpriteActor whose world is a
        // FadeEffect.
        FadeEffect effect = (FadeEffect) ((SpriteActor) context).getWorld();
        ((ControlWrapper) GameBridge.getInstance().getScene(4)).bindView(effect, mode, x, y);
        GameBridge.getInstance().setCurrentScene(4);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
