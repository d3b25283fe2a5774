/*
 * Forwards kind and value to GameBridge apply. Kinds 0 to 2 pass the target actor looked up in the
 * caller's world, kinds 3 and 4 pass null, and any other kind does nothing. It always returns 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.scene.ObjectWorld;
import java.io.DataInputStream;

/**
 * 分发动作 - 按类型为角色或全局添加界面更新处理
 *
 */

public class DispatchAction extends ScriptAction {

    private short targetId;
    private byte kind;
    private short value;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        this.targetId = stream.readShort();
        this.kind = stream.readByte();
        this.value = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        // The world is fetched before the switch, so the caller must be a SpriteActor even for
        // kinds that never use an actor.
        ObjectWorld scene = ((SpriteActor) caller).getWorld();

        switch (this.kind) {

            case 0:
            case 1:
            case 2:
                // The actor lookup happens only for kinds 0, 1 and 2.
                SpriteActor actor = getActor(scene, this.targetId);
                GameBridge.getInstance().apply(actor, this.kind, this.value);
                break;

            // Kinds 3 and 4 skip the lookup and pass null in place of an actor.
            case 3:
            case 4:
                (GameBridge.getInstance()).apply(null, this.kind, this.value);
                break;
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
