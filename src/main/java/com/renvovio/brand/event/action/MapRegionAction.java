/*
 * Reads four parameters and, when executed, passes them to setUpdateOptions on the caller's world;
 * it always returns 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import java.io.DataInputStream;

/**
 * 地图区域动作 - 设置场景的更新选项
 *
 */

public class MapRegionAction extends ScriptAction {

    private boolean visible;
    private byte layer;
    private byte layerMode;
    private short posX;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // The stream order is visible, layer, posX, layerMode, while the call order is visible,
        // posX, layer, layerMode. Both orders must be kept as they are when either is changed.
        this.visible = stream.readBoolean();
        this.layer = stream.readByte();
        this.posX = stream.readShort();
        this.layerMode = stream.readByte();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        ((SpriteActor) caller).getWorld().setUpdateOptions(this.visible, this.posX, this.layer, this.layerMode);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
