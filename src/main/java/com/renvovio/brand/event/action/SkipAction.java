/*
 * Consumes a four-byte record and does nothing when executed, always returning 0.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

/**
 * 跳过动作 - 读取参数后不执行任何操作
 *
 */

public class SkipAction extends ScriptAction {

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // Both shorts are read and dropped only to keep the stream positioned at the next record.
        stream.readShort();
        stream.readShort();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
