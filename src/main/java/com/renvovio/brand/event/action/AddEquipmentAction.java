/*
 * Reads an equipment id and quantity and, when executed, adds that equipment to the world's active
 * object; it always returns 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.scene.ObjectWorld;
import java.io.DataInputStream;

/**
 * 添加装备动作 - 为当前活动对象添加装备
 *
 */

public class AddEquipmentAction extends ScriptAction {

    private short equipmentId;
    private short quantity;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // The leading short is read and discarded so that the two fields after it line up with the
        // record layout.
        stream.readShort();
        this.equipmentId = stream.readShort();
        this.quantity = stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        // The target is the static active object, not the caller, so the caller's type plays no
        // part.
        ObjectWorld.getActiveObject().addEquipment(this.equipmentId, this.quantity);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
