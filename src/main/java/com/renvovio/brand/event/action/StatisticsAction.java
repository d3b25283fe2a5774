/*
 * Reports a named statistic to GameBridge statisticalData, with the count sent as a decimal
 * string.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.famg.GameBridge;
import java.io.DataInputStream;

/**
 * 统计数据动作 - 上报一条游戏统计数据
 *
 */

public class StatisticsAction extends ScriptAction {

    private String statName;
    private int count;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        // readUTF reads a string prefixed with its two-byte length, then the int count follows.
        this.statName = stream.readUTF();
        this.count = stream.readInt();
    }

    /**
     * The count is turned into text with String.valueOf; for example, 12 is sent as "12".
     */
    @Override
    public final byte execute(ScriptContext caller) {
        (GameBridge.getInstance()).statisticalData(this.statName, String.valueOf(this.count));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
