/*
 * Script action that applies an operator to a stored value, reading the slot, the operator code
 * and a signed byte amount from the stream and writing the result back in place.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.item.PropertyDefinition;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.script3.ScriptOps;

public class ActionAdjustValue extends ScriptAction {
	private short slot;
	private byte op;
	private byte amount;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		slot = stream.readShort();
		op = stream.readByte();
		amount = stream.readByte();
	}

	@Override
	public final byte execute(ScriptContext context) {
		PropertyDefinition property = (PropertyDefinition) gameDataAddin.getTasks()[slot];
		// The result is cast to short, so only its low 16 bits survive: 40000 would be stored as
		// -25536. The amount is a signed byte, from -128 to 127.
		property.setValue((short) ScriptOps.evaluateOp(op, property.getValue(), amount));
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
