/*
 * Script action that passes itself to the purchase controller in scene slot 10 and then makes that
 * scene current. The controller receives this object and can read id, page and enabled through the
 * getters.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.textdialog.ItemPurchaseController;

public class ActionOpenPanel extends ScriptAction {
	private short id;
	private short page;
	private boolean enabled;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		id = stream.readShort();
		page = stream.readShort();
		enabled = stream.readBoolean();
	}

	@Override
	public final byte execute(ScriptContext context) {
		((ItemPurchaseController) GameBridge.getInstance().getScene(10)).open(this);
		GameBridge.getInstance().setCurrentScene(10);
		return 1;
	}

	public final short getId() {
		return id;
	}

	public final short getPage() {
		return page;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
