/*
 * Script action that decodes item details for a text page dialog, hands itself to that dialog in
 * scene slot 9 and makes that scene current. The fields are read once from the stream and exposed
 * through getters, with three flag bits tested through ScriptOps.hasFlag.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.textdialog.TextPageDialog;
import com.renvovio.brand.script3.ScriptOps;

public class ActionShowItemInfo extends ScriptAction {
	private short flags;
	private short itemId;
	private int price;
	private byte level;
	private byte quality;
	private short posX;
	private short posY;
	private short extent;
	private String text;
	private short count;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		flags = stream.readShort();
		itemId = stream.readShort();
		price = stream.readInt();
		level = stream.readByte();
		quality = stream.readByte();
		posX = stream.readShort();
		posY = stream.readShort();
		extent = stream.readShort();
		// The text index comes before count in the stream, but the text is looked up only after
		// count is read, which keeps the reads in stream order.
		int idx = stream.readInt();
		count = stream.readShort();
		text = GameBridge.getInstance().getText(idx);
	}

	@Override
	public final byte execute(ScriptContext context) {
		((TextPageDialog) GameBridge.getInstance().getScene(9)).open(this);
		GameBridge.getInstance().setCurrentScene(9);
		return 1;
	}

	@Override
	public final void dispose() {
		super.dispose();
		// Only text holds a reference here; every other field is a primitive and needs no
		// clearing.
		text = null;
	}

	public final short getItemId() {
		return itemId;
	}

	public final int getPrice() {
		return price;
	}

	public final byte getLevel() {
		return level;
	}

	public final byte getQuality() {
		return quality;
	}

	public final short getPosX() {
		return posX;
	}

	public final short getPosY() {
		return posY;
	}

	public final short getExtent() {
		return extent;
	}

	public final String getText3() {
		return text;
	}

	/**
	 * Passes mask 1 to ScriptOps.hasFlag; hasFlagTwo and hasFlagFour pass 2 and 4 against the same
	 * flags short.
	 */
	public final boolean hasFlagOne() {
		return ScriptOps.hasFlag(flags, 1);
	}

	public final boolean hasFlagTwo() {
		return ScriptOps.hasFlag(flags, 2);
	}

	public final boolean hasFlagFour() {
		return ScriptOps.hasFlag(flags, 4);
	}

	public final short getCount2() {
		return count;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
