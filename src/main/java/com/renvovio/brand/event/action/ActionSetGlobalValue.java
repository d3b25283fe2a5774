/*
 * Script action that puts a stored int into the counter panel in scene slot 7 and makes that scene
 * current.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.textdialog.CounterPanel;

public class ActionSetGlobalValue extends ScriptAction {
	private int value;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		value = stream.readInt();
	}

	@Override
	public final byte execute(ScriptContext context) {
		((CounterPanel) GameBridge.getInstance().getScene(7)).setCount(value);
		GameBridge.getInstance().setCurrentScene(7);
		return 1;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
