/*
 * Takes the system variable at slotIndex from gameDataAddin, transforms its value with
 * evaluateRandomOp using value and operand, and stores the result back.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.script3.ScriptOps;
import java.io.DataInputStream;

/**
 * 设置属性动作 - 对系统变量的值进行随机运算赋值
 *
 */
public class SetPropertyAction extends ScriptAction {

    private short slotIndex;
    private byte operation;
    private int value;
    private int operand;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        this.slotIndex = stream.readShort();
        this.operation = stream.readByte();
        this.value = stream.readInt();
        this.operand = stream.readInt();
    }

    @Override
    public final byte execute(ScriptContext caller) {
        // Any exception, such as an index out of range or a failed cast, is printed and swallowed.
        // The action still returns 0, and the variable stays unchanged if the failure happens
        // before setValue.
        try {
            int val;
            SystemVariable variable = (SystemVariable) this.gameDataAddin.getSystemVariables()[this.slotIndex];

            val = variable.getValue();
            // value and operand sit where min and max sit in the other random actions.
            val = ScriptOps.evaluateRandomOp(this.operation, val, this.value, this.operand);

            variable.setValue(val);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
