/*
 * Reads two entries from the target actor's customData, at srcIndex and dstIndex, narrows both to
 * short and passes them to replaceMLG.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import java.io.DataInputStream;

/**
 * 槽位替换动作 - 以角色自定义数据中的两个值调用替换
 *
 */

public class SwapSlotAction extends ScriptAction {

    private short targetId;
    private short srcIndex;
    private short dstIndex;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        this.targetId = stream.readShort();
        this.srcIndex = stream.readShort();
        this.dstIndex = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        SpriteActor actor = getActor(((SpriteActor) caller).getWorld(), this.targetId);
        // The indexes only choose which entries are read; customData itself is not changed here,
        // and entry values outside the short range wrap when cast.
        actor.replaceMLG((short) actor.customData[this.srcIndex], (short) actor.customData[this.dstIndex]);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Empty override: nothing is released here, and the base class dispose does not run.
     */
    @Override
    public final void dispose() {
    }

}
